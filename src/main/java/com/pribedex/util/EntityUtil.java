package com.pribedex.util;

import java.util.HashMap;

/**
 * Helpers for the filter values of a business entity.
 */
public class EntityUtil {

	/**
	 * The two bounds of a BETWEEN filter value "begin,end" under the keys "begin" and "end";
	 * a value without a comma is both bounds.
	 */
	public static HashMap splitBetweenValue(String value) {
		HashMap map = new HashMap();
		if (value == null) {
			return map;
		}
		int pos = value.indexOf(",");
		map.put("begin", pos < 0 ? value : value.substring(0, pos));
		map.put("end", pos < 0 ? value : value.substring(pos + 1));
		return map;
	}
}
