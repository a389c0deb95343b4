package com.pribedex.engine.biz.constants;

public class BizConstants {
	/**
	 * The open end date of version-dated rows: the current version.
	 */
	public static final String OUTDATE = "2999-12-31 00:00:00";
}
