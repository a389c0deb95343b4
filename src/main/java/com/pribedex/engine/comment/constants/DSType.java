package com.pribedex.engine.comment.constants;

/**
 * Element type codes are three-digit strings. "000" means all types. The labels mark "100" and
 * "106" as non-elements, and only "100" appears on a Node.
 */
public class DSType {
	
	/**@LABEL 所有*/
	public static String DSTYPE_ALL = "000";
	
	/**@LABEL 主题，此类型为非元素，但Node上会有*/
	public static String DSTYPE_SUBJECT = "100";
	
	/**@LABEL 指标*/
	public static String DSTYPE_ITEM = "101";
	
	/**@LABEL 主码*/
	public static String DSTYPE_CCD = "102";
	
	/**@LABEL 主码Value*/
	public static String DSTYPE_CCV = "103";
	
	/**@LABEL 情景因素*/
	public static String DSTYPE_SCD = "104";
	
	/**@LABEL 情景因素值*/
	public static String DSTYPE_SCV = "105";
	
	/**@LABEL 包含属性，此类型为非元素，但Node上没有*/
	public static String DSTYPE_SUBPROP = "106";
	
	/**@LABEL 产品*/
	public static String DSTYPE_PRODUCT = "120";
	
	/**@LABEL COMMENTTYPE*/
	public static String DSTYPE_COMMENT = "500";

}
