/*
 * Runs the version-related stored procedures of the metadata database: it lists versions, adds and
 * deletes a version, and lists an object's version history. Each public method opens its own
 * DBQueryEngine on the data source JNDI name fixed at construction. It builds an "exec" statement
 * from a MetadataMacros name and releases the engine in a finally block, so no connection is held
 * between calls. Any failure during a call is logged and rethrown as MetadataException.
 */
package com.pribedex.engine.metadata.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.metadata.constants.MetadataMacros;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.engine.metadata.resource.MetadataBundle;
import com.pribedex.tap.system.query.QueryException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class VersionDAO {
	private static Logger logger;
	private ResourceBundle rb;
	private String datasourceJndi;
	
	/**
	 * Looks up the default data source name through DBUtil. A QueryException there becomes a
	 * MetadataException carrying its message and its cause.
	 */
	public VersionDAO() throws MetadataException {
		String dsJndiName = "";
		try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch (QueryException re) {
			throw new MetadataException(re.getMessage(), re.getCause());
		}
		init(dsJndiName);
	}
	public VersionDAO(String dsJndiName){
		init(dsJndiName);
	}
	/**
	 * Both constructors call this. Besides storing the data source name, it sets the class logger
	 * and loads MetadataBundle for the default locale's language and country.
	 */
	private void init(String dsJndiName) {
		datasourceJndi = dsJndiName;
		
		logger = Logger.getLogger(VersionDAO.class);
		rb = ResourceBundle.getBundle(MetadataBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		// Uses a regex replace, so a'b becomes a''b; null stays null.
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	/**
	 * 获取版本列表
	 * @return 
	 * @throws MetadataException
	 */
	public List getVersionList() throws MetadataException{
		List list = null;
		String query = "";
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer("exec ").append(MetadataMacros.VGetList).toString();
			list = dLocal.getResultListMacro(query);
		}catch (Exception e) {
			logger.error(e);
			throw new MetadataException(e);
		}finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		
		return list;
	}
	
	/**
	 * 删除版本信息
	 * @param verId
	 * @return
	 * @throws MetadataException
	 */
	public int delVersion(String verId) throws MetadataException{
		int nResult = -1;
		// A null or empty id returns -1 at once, without opening a connection.
		if (verId == null || verId.length()<1) {
			return nResult;
		}
		
		String query = "";
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer("exec ").append(MetadataMacros.VDelInfo)
			.append("(?)")
			.toString();
			
			// The id is bound as a statement parameter, and the method returns the count from
			// executeUpdate.
			nResult = dLocal.executeUpdate(query, Arrays.asList(new Object[] {verId}));
			
		}catch (Exception e) {
			logger.error(e);
			throw new MetadataException(e);
		}finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		
		return nResult;
		
	}
	
	/**
	 * 添加版本信息
	 * @param verId
	 * @param verDesc
	 * @return
	 * @throws MetadataException
	 */
	public int addVersion(String verId, String verDesc) throws MetadataException{
		int nResult = -1;
		String query = "";
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer("exec ").append(MetadataMacros.VAddInfo)
			.append("(?, ?)")
			.toString();
			
			// An empty id is bound as null. The description is bound unchanged, even when it is
			// null.
			nResult = dLocal.executeUpdate(query, Arrays.asList(new Object[] {verId == null || verId.length() < 1 ? null : verId, verDesc}));
			
		}catch (Exception e) {
			logger.error(e);
			throw new MetadataException(e);
		}finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		
		return nResult;
	}
	
	/**
	 * 获取obj的版本变更列表
	 * @param objId
	 * @param type
	 * @return
	 */
	public List getVerCompareList(String objId, String type)throws MetadataException{
		List list = null;
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Unlike the other calls, the arguments are inlined as quoted literals, which is why
			// both pass through escapeQuotes. A null argument is appended by StringBuffer as the
			// text null, giving 'null'. For example, objId a'b and type T give exec
			// <macro>('a''b','T').
			String query = new StringBuffer("exec ").append(MetadataMacros.ObjGetHistoryList)
			.append("(").append("'").append(escapeQuotes(objId)).append("'")
			.append(",'").append(escapeQuotes(type)).append("'")
			.append(")")
			.toString();
			
			list = dLocal.getResultList(query);
		}catch (Exception e) {
			logger.error(e);
			throw new MetadataException(e);
		}finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		
		return list;
	}
}
