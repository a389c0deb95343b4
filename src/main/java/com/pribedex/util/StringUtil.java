package com.pribedex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * The rows of target followed by the rows of toAppend.
	 */
	public static Object[][] addArray(Object[][] target, Object[][] toAppend) {
		if (target == null) {
			return toAppend;
		}
		if (toAppend == null) {
			return target;
		}
		Object[][] result = new Object[target.length + toAppend.length][];
		System.arraycopy(target, 0, result, 0, target.length);
		System.arraycopy(toAppend, 0, result, target.length, toAppend.length);
		return result;
	}

	public static String EmptyIfNULL(String s) {
		return s == null ? "" : s;
	}

	public static String[] stringToArray(String s, String delimiter) {
		return (String[]) parsetStringByDelimiter(s, delimiter).toArray(new String[0]);
	}

	/**
	 * The trimmed, non-empty pieces of s between the delimiters.
	 */
	public static List parsetStringByDelimiter(String s, String delimiter) {
		List list = new ArrayList();
		if (s == null) {
			return list;
		}
		StringTokenizer st = new StringTokenizer(s, delimiter);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0) {
				list.add(token);
			}
		}
		return list;
	}

	/**
	 * The values quoted for an SQL IN list: 'a','b','c'.
	 */
	public static StringBuffer toSqlInString(List values) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; values != null && i < values.size(); i++) {
			if (bf.length() > 0) {
				bf.append(",");
			}
			bf.append("'").append(String.valueOf(values.get(i)).replaceAll("'", "''")).append("'");
		}
		return bf;
	}

	/**
	 * s made safe as a regular-expression replacement text.
	 */
	public static String filterDollarStr(String s) {
		return s == null ? "" : Matcher.quoteReplacement(s);
	}
}
