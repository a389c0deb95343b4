/*
 * Inserts one row for a user's operation into the log table, with the database's current time as
 * its timestamp. Each call opens its own connection and releases it in finally. Failures are
 * logged and swallowed, so writing the log never interrupts the caller's operation.
 */
package com.pribedex.util;

import com.pribedex.db.DBQueryEngine;

import org.apache.log4j.Logger;

/**
 * Writes the operation log of the users into TAP_L_OPER_LOG.
 */
public class LogUtil {
	private static Logger logger = Logger.getLogger(LogUtil.class);

	private static String quote(String value) {
		// Null becomes SQL NULL; otherwise single quotes are doubled, so it's is written as
		// 'it''s'.
		return value == null ? "NULL" : "'" + value.replaceAll("'", "''") + "'";
	}

	public void insertLog(String userId, String roleId, String appId, String moduleId, String logType,
			String ip, String operType, String description, String result) {
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection();
			StringBuffer sql = new StringBuffer("insert into TAP_L_OPER_LOG (USER_ID, ROLE_ID, APP_ID, MODULE_ID, LOG_TYPE, IP, OPER_TYPE, OPER_DESC, OPER_RESULT, OPER_TIME) values (")
				.append(quote(userId)).append(",").append(quote(roleId)).append(",")
				.append(quote(appId)).append(",").append(quote(moduleId)).append(",")
				.append(quote(logType)).append(",").append(quote(ip)).append(",")
				.append(quote(operType)).append(",").append(quote(description)).append(",")
				.append(quote(result)).append(", CURRENT_TIMESTAMP(0))");
			dLocal.executeUpdate(sql.toString());
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
	}
}
