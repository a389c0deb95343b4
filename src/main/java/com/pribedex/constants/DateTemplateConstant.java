package com.pribedex.constants;

/**
 * YYMMDD_REXP and CODE_YYMMDD_REXP share the same month and day groups as MMDD_REXP, e.g. _111125
 * or _110_111125.
 */
public class DateTemplateConstant {
	
	//日期宏公式枚举常量
	//YYMMDD_REXP 正则表达式,匹配 _XX1125 ，不匹配 2011125
	//CODE_YYMMDD_REXP 正则表达式，匹配代码前缀，匹配 _110_XX1125， 不匹配 XX1125_xxx
	//MMDD_REXP 正则表达式，匹配 1125， 不匹配125
	public static final String YYMMDD_REXP = "_\\d{2}" + "(0[1-9]{1}|1[012]{1})" + "([0-2]{1}[0-9]{1}|3[01]{1})";
	public static final String CODE_YYMMDD_REXP = "_(630|130|442|350|500|530|610|650|360|370|220|371|410|230|450|150|210|510|440|331|422|540|460|351|330|322|430|310|620|110|320|640|212|140|520|011|340|120|420)" +
			"_\\d{2}" + "(0[1-9]{1}|1[012]{1})" + "([0-2]{1}[0-9]{1}|3[01]{1})";
	public static final String MMDD_REXP = "(0[1-9]{1}|1[012]{1})([0-2]{1}[0-9]{1}|3[01]{1})";

}
