package com.pribedex.engine.metadata.util;

import com.pribedex.engine.biz.constants.BizConstants;
import com.pribedex.engine.metadata.constants.MetadataConstants;
import com.pribedex.util.MessagePropertiesUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Metadata util class
 * 
 * 
 */

public class MetadataUtil
{
	/**
	 * Public and not final, so reassigning a bundle name changes every later lookup.
	 */
	private static Logger logger = Logger.getLogger(MetadataUtil.class);
	/**
	 * Statically store the name of metadata properties file
	 */
	public static String METADATA_RESOURCE_BUNDLE_NAME = "metadata_messages";
	public static String DQ_RESOURCE_BUNDLE_NAME = "dq_messages";

	/**
	 * Initialization method
	 */
	public MetadataUtil()
	{

	}

	/**
	 * Return the string of the given key from the properties file
	 * 
	 * @param key
	 * @return
	 */
	public static String getMetadataMessage(String key)
	{
		return MessagePropertiesUtil.getString(METADATA_RESOURCE_BUNDLE_NAME, key);
	}

	public static String getDQMessage(String key)
	{
		return MessagePropertiesUtil.getString(DQ_RESOURCE_BUNDLE_NAME, key);
	}

	/**
	 * Returns the version date held in the session. Falls back to BizConstants.OUTDATE when the
	 * attribute is missing or empty. If reading it throws, the error is logged and the empty
	 * string is returned.
	 */
	public static String getVerDate(HttpServletRequest request)
	{
		String verDate = "";
		try
		{
			verDate = (String) request.getSession().getAttribute(MetadataConstants.CURR_VERSION_DATE);
            if (verDate == null || (verDate.length()<1) ) {
                verDate = BizConstants.OUTDATE;
            }
		} catch (Exception e)
		{
			logger.error(e);
		}
		return verDate;
	}
}
