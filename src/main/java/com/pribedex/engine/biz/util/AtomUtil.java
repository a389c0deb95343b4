package com.pribedex.engine.biz.util;

/**
 * Names around a business atom.
 */
public class AtomUtil {

	/**
	 * The key of an atom's filter value: "_" and the upper-case atom id, as AdhocEntityDAO.getLimitAtom builds it.
	 */
	public static String getAtomParamName(String atomId) {
		// atomId must not be null. For example, "et_region" gives "_ET_REGION".
		return new StringBuffer("_").append(atomId.toUpperCase()).toString();
	}

	/**
	 * The dimension of a physical column: a dimension is named by its column
	 * (the DIM_ID of the role's dimension values); "" for no column.
	 */
	public static String getDimId(String columnName) {
		// For example, " region " gives "REGION".
		return columnName == null ? "" : columnName.trim().toUpperCase();
	}
}
