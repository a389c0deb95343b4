/*
 * Holds one Cognos module row, as fields named after the table's columns. MODULE_ID shows whether
 * a module was found: it stays null when no row was loaded, and the numeric ids cannot take its
 * place for that.
 */
package com.pribedex.engine.mds;

/**
 * A Cognos module of TAP_C_META_UNIT_MODULE; MODULE_ID stays null when no module is found.
 */
public class MDSModuleVO
{
	/**
	 * The two ids are int, so an object never filled reads 0 here, not null; a 0 cannot be told
	 * apart from a real id of 0, so these fields cannot show a missing module the way a null
	 * MODULE_ID does.
	 */
	private int META_GLOBAL_ID;
	private int APP_ID;
	private String META_CLASS_ID;
	private String META_CLASS_TYPE_ID;
	private String FILE_NAME;
	private String IND_KBS_FOLDER_ID;
	private String MODULE_DESC;
	/**
	 * Left null when no module was found; set it only from a loaded row.
	 */
	private String MODULE_ID;
	private String MODULE_NAME;

	public int getMETA_GLOBAL_ID() {
		return META_GLOBAL_ID;
	}
	public void setMETA_GLOBAL_ID(int META_GLOBAL_ID) {
		this.META_GLOBAL_ID = META_GLOBAL_ID;
	}
	public int getAPP_ID() {
		return APP_ID;
	}
	public void setAPP_ID(int APP_ID) {
		this.APP_ID = APP_ID;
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
	public void setFILE_NAME(String FILE_NAME) {
		this.FILE_NAME = FILE_NAME;
	}
	public void setIND_KBS_FOLDER_ID(String IND_KBS_FOLDER_ID) {
		this.IND_KBS_FOLDER_ID = IND_KBS_FOLDER_ID;
	}
	public void setMODULE_DESC(String MODULE_DESC) {
		this.MODULE_DESC = MODULE_DESC;
	}
	public String getMODULE_ID() {
		return MODULE_ID;
	}
	public void setMODULE_ID(String MODULE_ID) {
		this.MODULE_ID = MODULE_ID;
	}
	public void setMODULE_NAME(String MODULE_NAME) {
		this.MODULE_NAME = MODULE_NAME;
	}
}
