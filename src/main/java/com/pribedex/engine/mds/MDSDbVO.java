/*
 * Holds one row of a database column unit, as String fields named after the table's columns, each
 * null until set. Callers tell a missing unit by ID being null, so a lookup that finds nothing
 * leaves setID uncalled instead of setting an empty string.
 */
package com.pribedex.engine.mds;

/**
 * A database column unit of TAP_C_META_UNIT_DB; ID stays null when no unit is found.
 */
public class MDSDbVO
{
	/**
	 * Null means no unit was found; an empty string here would pass as a found unit with an empty
	 * id.
	 */
	private String ID;
	private String META_GLOBAL_ID;
	private String META_CLASS_ID;
	private String META_CLASS_TYPE_ID;
	private String IS_PK;
	private String COLUMN_COMMENT;
	private String DATA_TYPE;
	private String SYS_DESC;
	private String TABLE_DESC;

	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getMETA_GLOBAL_ID() {
		return META_GLOBAL_ID;
	}
	public void setMETA_GLOBAL_ID(String META_GLOBAL_ID) {
		this.META_GLOBAL_ID = META_GLOBAL_ID;
	}
	public String getMETA_CLASS_ID() {
		return META_CLASS_ID;
	}
	public void setMETA_CLASS_ID(String META_CLASS_ID) {
		this.META_CLASS_ID = META_CLASS_ID;
	}
	public String getMETA_CLASS_TYPE_ID() {
		return META_CLASS_TYPE_ID;
	}
	public void setMETA_CLASS_TYPE_ID(String META_CLASS_TYPE_ID) {
		this.META_CLASS_TYPE_ID = META_CLASS_TYPE_ID;
	}
	public void setIS_PK(String IS_PK) {
		this.IS_PK = IS_PK;
	}
	public void setCOLUMN_COMMENT(String COLUMN_COMMENT) {
		this.COLUMN_COMMENT = COLUMN_COMMENT;
	}
	public void setDATA_TYPE(String DATA_TYPE) {
		this.DATA_TYPE = DATA_TYPE;
	}
	public void setSYS_DESC(String SYS_DESC) {
		this.SYS_DESC = SYS_DESC;
	}
	public void setTABLE_DESC(String TABLE_DESC) {
		this.TABLE_DESC = TABLE_DESC;
	}
}
