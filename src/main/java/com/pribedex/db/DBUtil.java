package com.pribedex.db;

import com.pribedex.tap.system.query.QueryException;
import com.pribedex.tap.system.util.PropertiesLoader;

/**
 * Names the JNDI data sources, from tap.properties.
 */
public class DBUtil {

	private static final String PROPERTIES = "tap.properties";

	/**
	 * The JNDI name of the metadata data source.
	 */
	public static String getDefaultDSJndi() throws QueryException {
		String jndi = PropertiesLoader.getLoader(PROPERTIES).getProperty("defaultDSJndi");
		if (jndi == null || jndi.length() < 1) {
			throw new QueryException("defaultDSJndi is not set in " + PROPERTIES);
		}
		return jndi;
	}

	/**
	 * The JNDI name of the data source of an ad-hoc database server;
	 * no server means the metadata data source.
	 */
	public static String getJndiName(String dbServer) throws QueryException {
		if (dbServer == null || dbServer.trim().length() < 1) {
			return getDefaultDSJndi();
		}
		String jndi = PropertiesLoader.getLoader(PROPERTIES).getProperty("jndi." + dbServer.trim());
		if (jndi == null || jndi.length() < 1) {
			throw new QueryException("no data source for database server " + dbServer);
		}
		return jndi;
	}
}
