package com.pribedex.engine.biz.util;

/**
 * Builds the placeholders of a stored entity SQL: $A{atomId} for a business atom
 * and $T{tableId} for a table, replaced by their physical names when the SQL is generated.
 */
public class BizUtil {

	public static String getSelectRegExAtom(String atomId) {
		return new StringBuffer("$A{").append(atomId).append("}").toString();
	}

	public static String getWhereRegExAtom(String atomId) {
		return getSelectRegExAtom(atomId);
	}

	public static String getGroupByRegExAtom(String atomId) {
		return getSelectRegExAtom(atomId);
	}

	/**
	 * The order-by form of an atom: "+" ascending, "-" descending.
	 */
	public static String getOrderRegExAtom(String atomId, String direct) {
		return new StringBuffer(getSelectRegExAtom(atomId)).append("-".equals(direct) ? " desc" : " asc").toString();
	}

	public static String getRegExTable(String tableId) {
		return new StringBuffer("$T{").append(tableId).append("}").toString();
	}
}
