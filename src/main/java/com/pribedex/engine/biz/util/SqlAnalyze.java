package com.pribedex.engine.biz.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the placeholders ($A{atomId}, $T{tableId}) back out of a stored entity SQL.
 */
public class SqlAnalyze {

	private static final Pattern ATOM = Pattern.compile("\\$A\\{(.*?)\\}");

	private static final Pattern TABLE = Pattern.compile("\\$T\\{(.*?)\\}");

	private static final Pattern JOIN = Pattern.compile("\\$A\\{(.*?)\\}\\s*=\\s*\\$A\\{(.*?)\\}");

	private static final Pattern WHERE = Pattern.compile("\\swhere\\s(.*?)(\\sgroup\\s+by\\s.*|\\sorder\\s+by\\s.*)?$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private List ids(Pattern p, String sql) {
		List list = new ArrayList();
		Matcher m = p.matcher(sql == null ? "" : sql);
		while (m.find()) {
			if (!list.contains(m.group(1))) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	/**
	 * The atom ids of the SQL, each once, in order of appearance.
	 */
	public List getAtoms(String sql) {
		return ids(ATOM, sql);
	}

	/**
	 * The table ids of the SQL, each once, in order of appearance.
	 */
	public List genFrom(String sql) {
		return ids(TABLE, sql);
	}

	/**
	 * The text of the SQL's where clause, "" if it has none.
	 */
	public String genWhereClause(String sql) {
		Matcher m = WHERE.matcher(sql == null ? "" : sql);
		return m.find() ? m.group(1).trim() : "";
	}

	/**
	 * The join conditions $A{a}=$A{b} of a where clause, each as the list [a, b].
	 */
	public List genWhere(String whereClause) {
		List list = new ArrayList();
		Matcher m = JOIN.matcher(whereClause == null ? "" : whereClause);
		while (m.find()) {
			List pair = new ArrayList();
			pair.add(m.group(1));
			pair.add(m.group(2));
			list.add(pair);
		}
		return list;
	}
}
