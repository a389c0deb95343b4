/*
 * Holds string keys for request and session attributes, plus the code values for check types and
 * check stages in the data-quality module.
 */
package com.pribedex.engine.dq.constants;

public class DQConstants  {
    public static String CURR_MESSAGE = "CURR_MESSAGE"; //返回页面需要显示的一次性数据

    //session值
    public static String DQ_LOG = "DQ_LOG"; //校验信息
    public static String DQ_CHECKTASK = "DQ_CHECKTASK"; //校验任务
    public static String DQ_CHECKTYPE = "DQ_CHECKTYPE"; //校验方法

    //校验类型
    public static String DQ_CHECKTYPE_BIZ = "1";
    public static String DQ_CHECKTYPE_TEC = "2";

    //校验阶段
    public static String DQ_CHECKSTAGE_DATAFILE = "2";
    public static String DQ_CHECKSTAGE_TEMP = "3";
    public static String DQ_CHECKSTAGE_DB = "4";
    public static String DQ_CHECKSTAGE_MART = "6";
 
}
