/*
 * Names the database macros that the data-quality DAOs run. DQCheckLogDAO builds each call as exec
 * NAME(args) by plain string concatenation. A change to a macro's argument count or order must
 * therefore be matched where the DAO builds that string.
 */
package com.pribedex.engine.dq.constants;

public class DQMacros {

	//DQ信息
	public static String DQCLGetList = "DQCLGetList";       //获得DQ检测点的列表
	public static String DQStartCL = "DQStartCL";         	//启用检测点
	public static String DQSuspendCL = "DQSuspendCL";       //暂停检测点
	public static String DQImmeStartCL = "DQImmeStartCL";   //手动启用检测点
	public static String DQBatchSetCL = "DQBatchSetCL";     //批量设置检测点
	public static String DQDelCL = "DQDelCL";      			//删除检测点
	public static String DQAddCL = "DQAddCL";      			//添加检测点
	public static String DQModifyCL = "DQModifyCL";      	//修改检测点
	public static String DQGetCLInfoVM = "DQGetCLInfoVM";
	public static String DQTypeGetInfoVM = "DQTypeGetInfoVM";
	public static String DQAddType = "DQAddType";      		//添加校验规则
	public static String DQModifyType = "DQModifyType";     //修改校验规则
	public static String DQDelType = "DQDelType";      	    //删除校验规则
	public static String DQTypeGetList = "DQTypeGetList";   //获得DQ检测规则的列表
	public static String DQCheckTypeID = "DQCheckTypeID";   //获得检测
	public static String FindQLOG = "FindQLOG";   			//查找数据质量检测点关联的问题
	public static String FindQTask = "FindQTask";			//查找数据质量检测点关联的任务
	public static String FindQType = "FindQType";			//查找数据质量类型关联的检测点
	/**
	 * DQCheckLogDAO sends six arguments here; the fifth is always null.
	 */
	public static String DQLogGetList = "DQLogGetList";		//获得质量问题列表
	/**
	 * getCheckLogInfo sends only the log id and reads the first returned row.
	 */
	public static String DQGetLogInfoVM = "DQGetLogInfoVM "; //获得质量问题信息
	/**
	 * DQCheckLogDAO runs this as a query and reads the first column of the returned row.
	 */
	public static String DQAddLog = "DQAddLog";      		//新增质量问题
	public static String DQModifyLog = "DQModifyLog";    	//修改质量问题
	public static String DQDelLog = "DQDelLog";      		//删除质量问题
	public static String DQLogGetErrETL = "DQLogGetErrETL"; //获取所有质量问题影响的ETL任务
	/**
	 * Receives job id, date, run count and log id, in that order.
	 */
	public static String DQLogSetErrETL = "DQLogSetErrETL"; //设置质量问题影响的ETL任务
	/**
	 * Receives log id, result id, date and run count, in that order.
	 */
	public static String DQLogBindResult = "DQLogBindResult";		//绑定质量检测点结果
	/**
	 * Receives log id and a date; DQCheckLogDAO reads ETL_JOB_ID and JOB_NAME from each row.
	 */
	public static String DQLogGetBindingErrETL = "DQLogGetBindingErrETL"; 	//获得指定绑定任务影响的ETL任务
	public static String DQLogClrErrETL = "DQLogClrErrETL"; //清除质量问题与ETL任务的相关性
	public static String DQAddMyFavoriteCL = "DQAddMyFavoriteCL"; //将质量检测点加入常用链接
	public static String DQCLGetCSQLInfo = "DQCLGetCSQLInfo"; //获得检测点的校验语句
}
