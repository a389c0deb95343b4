/*
 * Loads a classpath properties file once per resource name and answers its keys with trimmed
 * values. getLoader keeps each loader in a static map under the class lock, so later calls reuse
 * the first load. A missing or unreadable file is only logged, which leaves the set empty, so
 * every lookup on it returns null.
 */
package com.pribedex.tap.system.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loads a properties file from the classpath once and answers its keys.
 */
public class PropertiesLoader {
	private static Logger logger = Logger.getLogger(PropertiesLoader.class);

	/**
	 * Shared by all callers and only read or written inside the synchronized getLoader.
	 */
	private static HashMap loaders = new HashMap();

	private Properties props = new Properties();

	private PropertiesLoader(String resourceName) {
		try {
			InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(resourceName);
			if (in != null) {
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} else {
				logger.warn("properties file not found: " + resourceName);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	public static synchronized PropertiesLoader getLoader(String resourceName) {
		PropertiesLoader loader = (PropertiesLoader) loaders.get(resourceName);
		if (loader == null) {
			loader = new PropertiesLoader(resourceName);
			loaders.put(resourceName, loader);
		}
		return loader;
	}

	public String getProperty(String key) {
		String value = props.getProperty(key);
		// Spaces around a value are dropped, so "key = a " answers "a".
		return value == null ? null : value.trim();
	}
}
