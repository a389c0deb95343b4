/*
 * Reads and writes check-type records by building "exec" calls to the stored macros named in
 * DQMacros and running them through a DBQueryEngine. Each public method creates its own engine and
 * connects it to the JNDI data source chosen at construction. It builds the call text with
 * literal() for quoted text and numeric() for unquoted numbers, runs it, and releases the engine
 * in a finally block. Any failure is logged and rethrown as DQException. A null or empty key
 * argument returns null or -1 without touching the database.
 */
package com.pribedex.engine.dq.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.dq.constants.DQMacros;
import com.pribedex.engine.dq.exception.DQException;
import com.pribedex.engine.dq.resource.DQBundle;
import com.pribedex.engine.dq.vo.DQCheckTypeVO;
import com.pribedex.tap.system.query.QueryException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class DQCheckTypeDAO {
	/**
	 * Static, yet reassigned by every constructor through init(), so all instances share the one
	 * most recently set.
	 */
	private static Logger logger;

	private ResourceBundle rb;
	
	/**
	 * JNDI name that each query method passes to createConnection on a new engine.
	 */
	private String datasourceJndi;
	
	/**
	 * Uses DBUtil's default data source name. A QueryException is rewrapped as DQException with
	 * its message and its cause, not with the QueryException itself.
	 */
	public DQCheckTypeDAO() throws DQException{
		String dsJndiName = "";
		try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch (QueryException e) {
			throw new DQException(e.getMessage(),e.getCause());
		}
		init(dsJndiName);
	}
	
	public DQCheckTypeDAO(String dsJndiName) throws DQException{
		init(dsJndiName);
	}

	/**
	 * Called by both constructors, so every instance has its data source, logger and bundle set
	 * before any query method runs.
	 */
	private void init(String dsJndiName) {
		this.datasourceJndi = dsJndiName;
		logger = Logger.getLogger(DQCheckTypeDAO.class);
		rb = ResourceBundle.getBundle(DQBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry()));
	}

	/**
	 * Turns a value into a quoted SQL text argument by doubling each single quote and wrapping the
	 * result in quotes, so O'Neil becomes 'O''Neil'. Null becomes the bare keyword NULL rather
	 * than a quoted string.
	 */
	private static String literal(String value) {
		if (value == null) {
			return "NULL";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				sb.append('\'');
			}
			sb.append(c);
		}
		return "'" + sb + "'";
	}

	/**
	 * Returns the value unquoted and unchanged, untrimmed included. A non-blank value must first
	 * parse as a BigDecimal, or a NumberFormatException is thrown, which callers rewrap as
	 * DQException. Null or blank passes unchecked, and StringBuffer.append writes a null as the
	 * text null.
	 */
	private static String numeric(String value) {
		if (value != null && value.trim().length() > 0) {
			// The parsed number is discarded; only the exception it may throw matters.
			new BigDecimal(value.trim());
		}
		return value;
	}

	/**
	 * Date and name go in quoted and the three codes unquoted: searchName a'b with classCd 3
	 * yields ...,'a''b',3,... in the call. The method returns whatever getResultList produces.
	 */
	public List getCheckTypeList(String verDate, String searchName,String classCd,String stageCd, String bizTecCd) throws DQException {
		List list = null;
		DBQueryEngine dLocal = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        query =(new StringBuffer()).append("exec ").append(DQMacros.DQTypeGetList)
	        	.append("(").append(literal(verDate)).append(",")
	        	.append(literal(searchName)).append(",").append(numeric(classCd)).append(",")
	        	.append(numeric(stageCd)).append(",").append(numeric(bizTecCd)).append(")").toString();
	        // Any exception from here on, including a NumberFormatException from numeric() above,
	        // is logged and rethrown as DQException.
	        list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				// Runs on success and on failure, so the connection opened above is always handed
				// back.
				dLocal.removeDB();
			}
		}
		return list;
	}

	/**
	 * Returns null for a null or empty id without a query, and null when the macro returns no row.
	 * Otherwise it copies the row's columns into a new VO, taking the id from the argument rather
	 * than the row.
	 */
	public DQCheckTypeVO getCheckTypeInfo(String checkTypeId, String verDate) throws DQException {
		DQCheckTypeVO vo = null;
		if (checkTypeId == null || checkTypeId.length() < 1) {
			return vo;
		}
		DBQueryEngine dLocal = null;
		String query = "";

		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        query =(new StringBuffer()).append("exec ").append(DQMacros.DQTypeGetInfoVM)
	        	.append("(").append(literal(checkTypeId)).append(",")
	        	.append(literal(verDate)).append(")").toString();
	        dLocal.executeQueryMacro(query);
			
			// Only the first row is read; any further rows are ignored.
			if(dLocal.next())
			{
				String checkTypeName = dLocal.getString("DQTYPE_NAME");
				String checkTypeDesc = dLocal.getString("DQTYPE_DESC");
				String classCd = dLocal.getString("DQCLASS_CD");
				String stageCd = dLocal.getString("STAGE_CD");
				String bizTecCd = dLocal.getString("BIZTEC_CD");
				String sqlTemplate = dLocal.getString("SQLTEMPLATE");
				String setting1 = dLocal.getString("SETTING1DESC");
				String setting2 = dLocal.getString("SETTING2DESC");
				String setting3 = dLocal.getString("SETTING3DESC");
				String setting4 = dLocal.getString("SETTING4DESC");
				String setting5 = dLocal.getString("SETTING5DESC");
				String setting6 = dLocal.getString("SETTING6DESC");
				String setting7 = dLocal.getString("SETTING7DESC");
				String setting8 = dLocal.getString("SETTING8DESC");
				String createErrorTableSql = dLocal.getString("ERR_CT_SQL");
				String result1 = dLocal.getString("RESULT1_DESC");
				String result2 = dLocal.getString("RESULT2_DESC");
				String result3 = dLocal.getString("RESULT3_DESC");
				String result4 = dLocal.getString("RESULT4_DESC");
				String result5 = dLocal.getString("RESULT5_DESC");
				String result6 = dLocal.getString("RESULT6_DESC");
				String result7 = dLocal.getString("RESULT7_DESC");
				String result8 = dLocal.getString("RESULT8_DESC");
				String result9 = dLocal.getString("RESULT9_DESC");
				String result10 = dLocal.getString("RESULT10_DESC");
				
				vo = new DQCheckTypeVO();
				vo.setCheckTypeId(checkTypeId);
				vo.setCheckTypeName(checkTypeName);
				vo.setCheckTypeDesc(checkTypeDesc);
				vo.setClassCd(classCd);
				vo.setStageCd(stageCd);
				vo.setBizTecCd(bizTecCd);
				vo.setSqlTemplate(sqlTemplate);
				vo.setSetting1(setting1);
				vo.setSetting2(setting2);
				vo.setSetting3(setting3);
				vo.setSetting4(setting4);
				vo.setSetting5(setting5);
				vo.setSetting6(setting6);
				vo.setSetting7(setting7);
				vo.setSetting8(setting8);
				vo.setCreateErrorTableSql(createErrorTableSql);
				vo.setResult1(result1);
				vo.setResult2(result2);
				vo.setResult3(result3);
				vo.setResult4(result4);
				vo.setResult5(result5);
				vo.setResult6(result6);
				vo.setResult7(result7);
				vo.setResult8(result8);
				vo.setResult9(result9);
				vo.setResult10(result10);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}

		return vo;
	}

	/**
	 * Sends one delete call per id over a single connection and returns 1 once all are sent,
	 * ignoring the per-call update counts. It returns -1 when the array is null, empty or starts
	 * with null; later null elements are still sent, as NULL. A failure part way through throws
	 * DQException after the earlier ids have already been sent.
	 */
	public int delCheckType(String[] checkTypeIds, String verDate) throws DQException {
		int nResult = -1;

		if (checkTypeIds == null || checkTypeIds.length < 1 || checkTypeIds[0] == null) {
			return nResult;
		}
		
		DBQueryEngine dLocal = null;
		String query = "";
		
		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        for(int i =0;i<checkTypeIds.length;i++){
		        query =(new StringBuffer()).append("exec ").append(DQMacros.DQDelType)
			        .append("(").append(literal(checkTypeIds[i])).append(",")
			        .append(literal(verDate)).append(")").toString();
		        dLocal.executeUpdate(query);
	        }
		    nResult = 1;
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}

		return nResult;

	}
	
	
	/**
	 * Sends 28 arguments. The id and three codes go unquoted through numeric(), while the id is
	 * quoted in getCheckTypeInfo and delCheckType. The remaining fields are quoted through
	 * literal(), followed by the author id and a final empty string ''. Returns executeUpdate's
	 * count, or -1 for a null VO.
	 */
	public int addCheckType(DQCheckTypeVO vo) throws DQException{
		int nResult = -1;
		if(vo == null){
			return nResult;
		}
		
		DBQueryEngine dLocal = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        query =(new StringBuffer()).append("exec ").append(DQMacros.DQAddType)
			        .append("(").append(numeric(vo.getCheckTypeId())).append(",")
			        .append(literal(vo.getCheckTypeName())).append(",")
			        .append(literal(vo.getCheckTypeDesc())).append(",")
			        .append(numeric(vo.getClassCd())).append(",")
			        .append(numeric(vo.getStageCd())).append(",")
			        .append(numeric(vo.getBizTecCd())).append(",")
			        .append(literal(vo.getSqlTemplate())).append(",")
			        .append(literal(vo.getSetting1())).append(",")
			        .append(literal(vo.getSetting2())).append(",")
			        .append(literal(vo.getSetting3())).append(",")
			        .append(literal(vo.getSetting4())).append(",")
			        .append(literal(vo.getSetting5())).append(",")
			        .append(literal(vo.getSetting6())).append(",")
			        .append(literal(vo.getSetting7())).append(",")
			        .append(literal(vo.getSetting8())).append(",")
			        .append(literal(vo.getCreateErrorTableSql())).append(",")
			        .append(literal(vo.getResult1())).append(",")
			        .append(literal(vo.getResult2())).append(",")
			        .append(literal(vo.getResult3())).append(",")
			        .append(literal(vo.getResult4())).append(",")
			        .append(literal(vo.getResult5())).append(",")
			        .append(literal(vo.getResult6())).append(",")
			        .append(literal(vo.getResult7())).append(",")
			        .append(literal(vo.getResult8())).append(",")
			        .append(literal(vo.getResult9())).append(",")
			        .append(literal(vo.getResult10())).append(",")
			        .append(literal(vo.getAuthorId()))
			        .append(",''").append(")").toString();

	        nResult = dLocal.executeUpdate(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return nResult;
	}

	
	/**
	 * Existence test: returns 1 if the macro yields at least one row for the id and date, and -1
	 * otherwise or for a null or empty id. The id must parse as a number here, so a non-numeric id
	 * raises DQException instead of returning -1.
	 */
	public int checkTypeId(String checkTypeId, String verDate) throws DQException {
		int nResult = -1;
		if (checkTypeId == null || checkTypeId.length() < 1) {
			return nResult;
		}
		DBQueryEngine dLocal = null;
		String query = "";

		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        query =(new StringBuffer()).append("exec ").append(DQMacros.DQCheckTypeID)
	        	.append("(").append(numeric(checkTypeId)).append(",")
	        	.append(literal(verDate)).append(")").toString();
	        dLocal.executeQueryMacro(query);

			if(dLocal.next())
			{
				nResult = 1;
			}
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return nResult;
	}
	
	/**
	 * Uses the same first 26 arguments, in the same order, as addCheckType but drops the author id
	 * and the trailing ''. Returns executeUpdate's count, or -1 for a null VO.
	 */
	public int modifyCheckType(DQCheckTypeVO vo) throws DQException{
		int nResult = -1;
		if(vo == null){
			return nResult;
		}
		
		DBQueryEngine dLocal = null;
		String query = "";
		
		try {
			dLocal = new DBQueryEngine();
	        dLocal.createConnection(datasourceJndi);
	        query =(new StringBuffer()).append("exec ").append(DQMacros.DQModifyType)
			        .append("(").append(numeric(vo.getCheckTypeId())).append(",")
			        .append(literal(vo.getCheckTypeName())).append(",")
			        .append(literal(vo.getCheckTypeDesc())).append(",")
			        .append(numeric(vo.getClassCd())).append(",")
			        .append(numeric(vo.getStageCd())).append(",")
			        .append(numeric(vo.getBizTecCd())).append(",")
			        .append(literal(vo.getSqlTemplate())).append(",")
			        .append(literal(vo.getSetting1())).append(",")
			        .append(literal(vo.getSetting2())).append(",")
			        .append(literal(vo.getSetting3())).append(",")
			        .append(literal(vo.getSetting4())).append(",")
			        .append(literal(vo.getSetting5())).append(",")
			        .append(literal(vo.getSetting6())).append(",")
			        .append(literal(vo.getSetting7())).append(",")
			        .append(literal(vo.getSetting8())).append(",")
			        .append(literal(vo.getCreateErrorTableSql())).append(",")
			        .append(literal(vo.getResult1())).append(",")
			        .append(literal(vo.getResult2())).append(",")
			        .append(literal(vo.getResult3())).append(",")
			        .append(literal(vo.getResult4())).append(",")
			        .append(literal(vo.getResult5())).append(",")
			        .append(literal(vo.getResult6())).append(",")
			        .append(literal(vo.getResult7())).append(",")
			        .append(literal(vo.getResult8())).append(",")
			        .append(literal(vo.getResult9())).append(",")
			        .append(literal(vo.getResult10())).append(")").toString();

	        nResult = dLocal.executeUpdate(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return nResult;
	}
	
}
