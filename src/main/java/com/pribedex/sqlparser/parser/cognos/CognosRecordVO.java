package com.pribedex.sqlparser.parser.cognos;

/**
 * One column a Cognos SELECT reads: its database, table and name, the select expression and the SQL.
 */
public class CognosRecordVO
{
	private String clName;
	private String dbName;
	private String tbName;
	private String clDesc;
	private String cognosSQL;

	public String getClName() {
		return clName;
	}
	public void setClName(String clName) {
		this.clName = clName;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	public String getTbName() {
		return tbName;
	}
	public void setTbName(String tbName) {
		this.tbName = tbName;
	}
	public String getClDesc() {
		return clDesc;
	}
	public void setClDesc(String clDesc) {
		this.clDesc = clDesc;
	}
	public String getCognosSQL() {
		return cognosSQL;
	}
	public void setCognosSQL(String cognosSQL) {
		this.cognosSQL = cognosSQL;
	}
}
