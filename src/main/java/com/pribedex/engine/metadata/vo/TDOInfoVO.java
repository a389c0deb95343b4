/*
 * Carries one record of fifteen text properties between layers as a plain bean, with a getter and
 * setter pair per field and no validation or other logic. Nothing is derived: each getter returns
 * exactly what its matching setter last stored, or the initial value.
 */
package com.pribedex.engine.metadata.vo;

public class TDOInfoVO
{

	/**
	 * Every field starts as an empty string rather than null, so a getter returns "" until its
	 * setter runs; setters accept null and store it as given.
	 */
	private String dbId = "";
	private String dbName = "";
	private String objId = "";
	private String objENName = "";
	private String objCNName = "";
	private String objBizType = "";
	private String objBizDesc = "";
	private String physicalOnly = "";
	private String entityName = "";
	private String entityId = "";
	/**
	 * The start and end dates are kept as text, and no format or ordering between them is checked
	 * here.
	 */
	private String startDt = "";
	private String endDt = "";
	/**
	 * The three counts are also text, so callers must parse them; an unset count reads as ""
	 * rather than zero.
	 */
	private String fieldCnt = "";
	private String indexCnt = "";
	private String infCnt = "";

	public String getDbId()
	{
		return dbId;
	}

	public void setDbId(String dbId)
	{
		this.dbId = dbId;
	}

	public String getDbName()
	{
		return dbName;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public String getEndDt()
	{
		return endDt;
	}

	public void setEndDt(String endDt)
	{
		this.endDt = endDt;
	}

	public String getEntityId()
	{
		return entityId;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getFieldCnt()
	{
		return fieldCnt;
	}

	public void setFieldCnt(String fieldCnt)
	{
		this.fieldCnt = fieldCnt;
	}

	public String getIndexCnt()
	{
		return indexCnt;
	}

	public void setIndexCnt(String indexCnt)
	{
		this.indexCnt = indexCnt;
	}

	public String getInfCnt()
	{
		return infCnt;
	}

	public void setInfCnt(String infCnt)
	{
		this.infCnt = infCnt;
	}

	public String getObjBizType()
	{
		return objBizType;
	}

	public void setObjBizType(String objBizType)
	{
		this.objBizType = objBizType;
	}

	public String getObjCNName()
	{
		return objCNName;
	}

	public void setObjCNName(String objCNName)
	{
		this.objCNName = objCNName;
	}

	public String getObjENName()
	{
		return objENName;
	}

	public void setObjENName(String objENName)
	{
		this.objENName = objENName;
	}

	public String getPhysicalOnly()
	{
		return physicalOnly;
	}

	public void setPhysicalOnly(String physicalOnly)
	{
		this.physicalOnly = physicalOnly;
	}

	public String getStartDt()
	{
		return startDt;
	}

	public void setStartDt(String startDt)
	{
		this.startDt = startDt;
	}

	public String getObjId()
	{
		return objId;
	}

	public void setObjId(String objId)
	{
		this.objId = objId;
	}

	public String getObjBizDesc()
	{
		return objBizDesc;
	}

	public void setObjBizDesc(String objBizDesc)
	{
		this.objBizDesc = objBizDesc;
	}

}
