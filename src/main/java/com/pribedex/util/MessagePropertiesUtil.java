package com.pribedex.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Reads the texts of the message bundles.
 */
public class MessagePropertiesUtil {
	private static Logger logger = Logger.getLogger(MessagePropertiesUtil.class);

	public static final String DEFAULT_RESOURCE_BUNDLE_NAME = "messages";

	public static String getString(String key) {
		return getString(DEFAULT_RESOURCE_BUNDLE_NAME, key);
	}

	/**
	 * The text of key in the bundle, or the key itself when it is missing.
	 */
	public static String getString(String bundleName, String key) {
		try {
			return ResourceBundle.getBundle(bundleName).getString(key);
		} catch (MissingResourceException e) {
			logger.warn(e.getMessage());
			return key;
		}
	}
}
