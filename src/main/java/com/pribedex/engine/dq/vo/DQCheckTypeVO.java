/*
 * Carries one data-quality check type as plain String properties, each with a getter and setter
 * and no logic between them. Every field starts as the empty string, so a getter returns "" rather
 * than null for anything never set, unless a caller sets null explicitly. The settings and results
 * are fixed numbered slots, eight and ten, not a list, so callers reach each one by position
 * through its own accessor.
 */
package com.pribedex.engine.dq.vo;

import java.io.Serializable;

/**
 * A data-quality check type: its SQL template, the names of its settings and of its results.
 */
public class DQCheckTypeVO implements Serializable {
	/**
	 * Key of the check type; nothing here checks that it is non-empty or unique.
	 */
	private String checkTypeId = "";
	private String checkTypeName = "";
	private String checkTypeDesc = "";
	/**
	 * classCd, stageCd and bizTecCd are codes stored as given; this class does not check them
	 * against any list of codes.
	 */
	private String classCd = "";
	private String stageCd = "";
	private String bizTecCd = "";
	/**
	 * The SQL of the check, stored verbatim; no parsing or placeholder replacement happens in this
	 * class.
	 */
	private String sqlTemplate = "";
	/**
	 * Slots 1 to 8 hold the names of the check's settings; nothing indexes them, so a type that
	 * needs a ninth needs a new field with its own getter and setter.
	 */
	private String setting1 = "";
	private String setting2 = "";
	private String setting3 = "";
	private String setting4 = "";
	private String setting5 = "";
	private String setting6 = "";
	private String setting7 = "";
	private String setting8 = "";
	/**
	 * SQL that creates the error table, kept as text; this class never runs it.
	 */
	private String createErrorTableSql = "";
	/**
	 * Slots 1 to 10 name the check's results, by position in the same way as the settings.
	 */
	private String result1 = "";
	private String result2 = "";
	private String result3 = "";
	private String result4 = "";
	private String result5 = "";
	private String result6 = "";
	private String result7 = "";
	private String result8 = "";
	private String result9 = "";
	private String result10 = "";
	/**
	 * Defaults to "" like the other fields, so an unset author reads as empty, not null.
	 */
	private String authorId = "";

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

	public String getCheckTypeDesc() {
		return checkTypeDesc;
	}

	public void setCheckTypeDesc(String checkTypeDesc) {
		this.checkTypeDesc = checkTypeDesc;
	}

	public String getClassCd() {
		return classCd;
	}

	public void setClassCd(String classCd) {
		this.classCd = classCd;
	}

	public String getStageCd() {
		return stageCd;
	}

	public void setStageCd(String stageCd) {
		this.stageCd = stageCd;
	}

	public String getBizTecCd() {
		return bizTecCd;
	}

	public void setBizTecCd(String bizTecCd) {
		this.bizTecCd = bizTecCd;
	}

	public String getSqlTemplate() {
		return sqlTemplate;
	}

	public void setSqlTemplate(String sqlTemplate) {
		this.sqlTemplate = sqlTemplate;
	}

	public String getSetting1() {
		return setting1;
	}

	public void setSetting1(String setting1) {
		this.setting1 = setting1;
	}

	public String getSetting2() {
		return setting2;
	}

	public void setSetting2(String setting2) {
		this.setting2 = setting2;
	}

	public String getSetting3() {
		return setting3;
	}

	public void setSetting3(String setting3) {
		this.setting3 = setting3;
	}

	public String getSetting4() {
		return setting4;
	}

	public void setSetting4(String setting4) {
		this.setting4 = setting4;
	}

	public String getSetting5() {
		return setting5;
	}

	public void setSetting5(String setting5) {
		this.setting5 = setting5;
	}

	public String getSetting6() {
		return setting6;
	}

	public void setSetting6(String setting6) {
		this.setting6 = setting6;
	}

	public String getSetting7() {
		return setting7;
	}

	public void setSetting7(String setting7) {
		this.setting7 = setting7;
	}

	public String getSetting8() {
		return setting8;
	}

	public void setSetting8(String setting8) {
		this.setting8 = setting8;
	}

	public String getCreateErrorTableSql() {
		return createErrorTableSql;
	}

	public void setCreateErrorTableSql(String createErrorTableSql) {
		this.createErrorTableSql = createErrorTableSql;
	}

	public String getResult1() {
		return result1;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}

	public String getResult2() {
		return result2;
	}

	public void setResult2(String result2) {
		this.result2 = result2;
	}

	public String getResult3() {
		return result3;
	}

	public void setResult3(String result3) {
		this.result3 = result3;
	}

	public String getResult4() {
		return result4;
	}

	public void setResult4(String result4) {
		this.result4 = result4;
	}

	public String getResult5() {
		return result5;
	}

	public void setResult5(String result5) {
		this.result5 = result5;
	}

	public String getResult6() {
		return result6;
	}

	public void setResult6(String result6) {
		this.result6 = result6;
	}

	public String getResult7() {
		return result7;
	}

	public void setResult7(String result7) {
		this.result7 = result7;
	}

	public String getResult8() {
		return result8;
	}

	public void setResult8(String result8) {
		this.result8 = result8;
	}

	public String getResult9() {
		return result9;
	}

	public void setResult9(String result9) {
		this.result9 = result9;
	}

	public String getResult10() {
		return result10;
	}

	public void setResult10(String result10) {
		this.result10 = result10;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
}
