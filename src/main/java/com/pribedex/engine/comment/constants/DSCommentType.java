package com.pribedex.engine.comment.constants;

/**
 * Comment type codes are kept as strings, so compare them with equals, not as numbers.
 */
public class DSCommentType {
	
	/**@LABEL 备注*/
	public static String COMMENTTYPE_NOTE    = "1";
	/**@LABEL 提问*/
	public static String COMMENTTYPE_ASK     = "2";
	/**@LABEL 回答*/
	public static String COMMENTTYPE_ANSWER   = "3";
	/**@LABEL 报错*/
	public static String COMMENTTYPE_ERROR   = "4";
	/**@LABEL 维护请求*/
	public static String COMMENTTYPE_REQUEST  = "5";
}
