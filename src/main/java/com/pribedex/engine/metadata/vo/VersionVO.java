package com.pribedex.engine.metadata.vo;

import java.io.Serializable;

/**
 * Serializable holder for one version's id, description, date and status. Fields start null,
 * unlike TDOInfoVO whose fields start empty, so callers must check for null.
 */
public class VersionVO implements Serializable
{

	private String versionId;
	private String versionDesc;
	private String versionDate;
	private String verStatus;

	/**
	 * @return the versionDate
	 */
	public String getVersionDate()
	{
		return versionDate;
	}

	/**
	 * @param versionDate
	 *            the versionDate to set
	 */
	public void setVersionDate(String versionDate)
	{
		this.versionDate = versionDate;
	}

	/**
	 * @return the versionDesc
	 */
	public String getVersionDesc()
	{
		return versionDesc;
	}

	/**
	 * @param versionDesc
	 *            the versionDesc to set
	 */
	public void setVersionDesc(String versionDesc)
	{
		this.versionDesc = versionDesc;
	}

	/**
	 * @return the versionId
	 */
	public String getVersionId()
	{
		return versionId;
	}

	/**
	 * @param versionId
	 *            the versionId to set
	 */
	public void setVersionId(String versionId)
	{
		this.versionId = versionId;
	}

	/**
	 * @return the verStatus
	 */
	public String getVerStatus()
	{
		return verStatus;
	}

	/**
	 * @param verStatus
	 *            the verStatus to set
	 */
	public void setVerStatus(String verStatus)
	{
		this.verStatus = verStatus;
	}

}
