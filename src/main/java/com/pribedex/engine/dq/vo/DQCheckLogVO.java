/*
 * Holds one DQ check log record as twenty-six string properties, each with a plain getter and
 * setter. Callers fill an instance through the setters and read it back through the getters. No
 * value is checked or converted, and nothing links one field to another.
 */
package com.pribedex.engine.dq.vo;

public class DQCheckLogVO
{
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null until its
	 * setter has been called.
	 */
	private String logId="";
	private String dqIndex="";
	private String dqrFileId="";
	private String logName="";
	private String submitUser="";
	private String submitDept="";
	private String dqOwner="";
	/**
	 * submitDt, txDate and solveDate are plain strings, so their format and ordering are whatever
	 * callers store; nothing here parses or compares them.
	 */
	private String submitDt="";
	private String txDate="";
	private String logSrc="";
	private String dqLogDesc="";
	private String docs="";
	private String workflow="";
	private String reason="";
	private String solutionDesc="";
	private String outSource="";
	private String checker="";
	private String logType="";
	private String logStatus="";
	private String logLevel="";
	/**
	 * holderCd, cycleCd and stageCd keep codes as raw text with no check against any list of
	 * allowed values.
	 */
	private String holderCd="";
	private String cycleCd="";
	private String stageCd="";
	private String solveDate="";
	/**
	 * jobIds and jobNames are each a single string; this class does not split them or keep them in
	 * step with each other.
	 */
	private String jobIds="";
	private String jobNames="";
	
	public String getCycleCd() {
		return cycleCd;
	}
	/**
	 * Setters assign directly with no trimming or validation, so a later call overwrites the
	 * earlier value and a null argument replaces the empty default.
	 */
	public void setCycleCd(String cycleCd) {
		this.cycleCd = cycleCd;
	}
	public String getHolderCd() {
		return holderCd;
	}
	public void setHolderCd(String holderCd) {
		this.holderCd = holderCd;
	}
	public String getJobIds() {
		return jobIds;
	}
	public void setJobIds(String jobIds) {
		this.jobIds = jobIds;
	}
	/**
	 * Getters hand back the stored reference; since String is immutable, a caller cannot change
	 * the field through it.
	 */
	public String getLogId() {
		return logId;
	}
	public void setLogId(String logId) {
		this.logId = logId;
	}
	public String getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	public String getLogName() {
		return logName;
	}
	public void setLogName(String logName) {
		this.logName = logName;
	}
	public String getLogStatus() {
		return logStatus;
	}
	public void setLogStatus(String logStatus) {
		this.logStatus = logStatus;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}
	public String getSolutionDesc() {
		return solutionDesc;
	}
	public void setSolutionDesc(String solutionDesc) {
		this.solutionDesc = solutionDesc;
	}
	public String getStageCd() {
		return stageCd;
	}
	public void setStageCd(String stageCd) {
		this.stageCd = stageCd;
	}
	public String getSubmitUser() {
		return submitUser;
	}
	public void setSubmitUser(String submitUser) {
		this.submitUser = submitUser;
	}
	/**
	 * solveDate is independent of logStatus; setting one does not update the other.
	 */
	public String getSolveDate() {
		return solveDate;
	}
	public void setSolveDate(String solveDate) {
		this.solveDate = solveDate;
	}
	public String getSubmitDt() {
		return submitDt;
	}
	public void setSubmitDt(String submitDt) {
		this.submitDt = submitDt;
	}
	public String getJobNames() {
		return jobNames;
	}
	public void setJobNames(String jobNames) {
		this.jobNames = jobNames;
	}
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public String getDocs() {
		return docs;
	}
	public void setDocs(String docs) {
		this.docs = docs;
	}
	public String getDqIndex() {
		return dqIndex;
	}
	public void setDqIndex(String dqIndex) {
		this.dqIndex = dqIndex;
	}
	public String getDqLogDesc() {
		return dqLogDesc;
	}
	public void setDqLogDesc(String dqLogDesc) {
		this.dqLogDesc = dqLogDesc;
	}
	public String getDqOwner() {
		return dqOwner;
	}
	public void setDqOwner(String dqOwner) {
		this.dqOwner = dqOwner;
	}
	public String getDqrFileId() {
		return dqrFileId;
	}
	public void setDqrFileId(String dqrFileId) {
		this.dqrFileId = dqrFileId;
	}
	public String getLogSrc() {
		return logSrc;
	}
	public void setLogSrc(String logSrc) {
		this.logSrc = logSrc;
	}
	public String getOutSource() {
		return outSource;
	}
	public void setOutSource(String outSource) {
		this.outSource = outSource;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getSubmitDept() {
		return submitDept;
	}
	public void setSubmitDept(String submitDept) {
		this.submitDept = submitDept;
	}
	public String getTxDate() {
		return txDate;
	}
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}
	public String getWorkflow() {
		return workflow;
	}
	/**
	 * Like every setter here this is an unsynchronized assignment, so an instance shared across
	 * threads needs outside locking.
	 */
	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}
	
}
