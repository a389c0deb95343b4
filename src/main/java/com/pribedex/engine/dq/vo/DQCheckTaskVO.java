/*
 * Carries the settings of one DQ check task as twenty-five string properties, each with a plain
 * getter and setter. Callers copy values in through the setters and read them out through the
 * getters. There is no validation or type conversion, and the id and name fields are stored
 * independently.
 */
package com.pribedex.engine.dq.vo;

public class DQCheckTaskVO
{
	/**
	 * Every field defaults to the empty string, so an unset property reads as "" rather than null.
	 */
	private String taskId="";
	private String taskName="";
	private String taskDesc="";
	/**
	 * checkObjId and checkObjName, like the check type and ETL job pairs, are set separately, and
	 * nothing keeps an id and its name consistent.
	 */
	private String checkObjId="";
	private String checkObjName="";
	private String checkTypeId="";
	private String checkTypeName="";
	private String etlJobId="";
	private String etlJobName="";
	private String errorlevel="";
	/**
	 * intervalNum, keepRecords and keepDays hold numbers as text, so a caller must parse them and
	 * decide how to treat the empty default before doing arithmetic.
	 */
	private String intervalCd="";
	private String intervalNum="";
	private String reclog="";
	private String tmpResultTable="";
	private String keepRecords="";
	private String keepDays="";
	/**
	 * The eight sqlparam values are separate fields rather than an array, so supporting another
	 * slot means adding a new field plus its getter and setter.
	 */
	private String sqlparam1="";
	private String sqlparam2="";
	private String sqlparam3="";
	private String sqlparam4="";
	private String sqlparam5="";
	private String sqlparam6="";
	private String sqlparam7="";
	private String sqlparam8="";
	private String editor="";

	public String getCheckObjId() {
		return checkObjId;
	}
	public void setCheckObjId(String checkObjId) {
		this.checkObjId = checkObjId;
	}
	public String getCheckObjName() {
		return checkObjName;
	}
	public void setCheckObjName(String checkObjName) {
		this.checkObjName = checkObjName;
	}
	public String getCheckTypeId() {
		return checkTypeId;
	}
	public void setCheckTypeId(String checkTypeId) {
		this.checkTypeId = checkTypeId;
	}
	public String getCheckTypeName() {
		return checkTypeName;
	}
	public void setCheckTypeName(String checkTypeName) {
		this.checkTypeName = checkTypeName;
	}
	public String getErrorlevel() {
		return errorlevel;
	}
	/**
	 * Stores the error level text exactly as given, with no range or allowed-value check.
	 */
	public void setErrorlevel(String errorlevel) {
		this.errorlevel = errorlevel;
	}
	public String getEtlJobId() {
		return etlJobId;
	}
	public void setEtlJobId(String etlJobId) {
		this.etlJobId = etlJobId;
	}
	public String getEtlJobName() {
		return etlJobName;
	}
	public void setEtlJobName(String etlJobName) {
		this.etlJobName = etlJobName;
	}
	public String getIntervalCd() {
		return intervalCd;
	}
	public void setIntervalCd(String intervalCd) {
		this.intervalCd = intervalCd;
	}
	public String getIntervalNum() {
		return intervalNum;
	}
	public void setIntervalNum(String intervalNum) {
		this.intervalNum = intervalNum;
	}
	public String getKeepDays() {
		return keepDays;
	}
	public void setKeepDays(String keepDays) {
		this.keepDays = keepDays;
	}
	public String getKeepRecords() {
		return keepRecords;
	}
	public void setKeepRecords(String keepRecords) {
		this.keepRecords = keepRecords;
	}
	public String getReclog() {
		return reclog;
	}
	public void setReclog(String reclog) {
		this.reclog = reclog;
	}
	/**
	 * Returns "" if setSqlparam1 was never called, or null if null was set explicitly.
	 */
	public String getSqlparam1() {
		return sqlparam1;
	}
	public void setSqlparam1(String sqlparam1) {
		this.sqlparam1 = sqlparam1;
	}
	public String getSqlparam2() {
		return sqlparam2;
	}
	public void setSqlparam2(String sqlparam2) {
		this.sqlparam2 = sqlparam2;
	}
	public String getSqlparam3() {
		return sqlparam3;
	}
	public void setSqlparam3(String sqlparam3) {
		this.sqlparam3 = sqlparam3;
	}
	public String getSqlparam4() {
		return sqlparam4;
	}
	public void setSqlparam4(String sqlparam4) {
		this.sqlparam4 = sqlparam4;
	}
	public String getSqlparam5() {
		return sqlparam5;
	}
	public void setSqlparam5(String sqlparam5) {
		this.sqlparam5 = sqlparam5;
	}
	public String getSqlparam6() {
		return sqlparam6;
	}
	public void setSqlparam6(String sqlparam6) {
		this.sqlparam6 = sqlparam6;
	}
	public String getSqlparam7() {
		return sqlparam7;
	}
	public void setSqlparam7(String sqlparam7) {
		this.sqlparam7 = sqlparam7;
	}
	public String getSqlparam8() {
		return sqlparam8;
	}
	public void setSqlparam8(String sqlparam8) {
		this.sqlparam8 = sqlparam8;
	}
	public String getTaskDesc() {
		return taskDesc;
	}
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTmpResultTable() {
		return tmpResultTable;
	}
	/**
	 * The table name is kept as raw text with no quoting or validation.
	 */
	public void setTmpResultTable(String tmpResultTable) {
		this.tmpResultTable = tmpResultTable;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}
	public String getTaskId() {
		return taskId;
	}
	/**
	 * Setters overwrite the stored value directly, so a null argument replaces the empty-string
	 * default.
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
}
