/*
 * Builds SQL text for data-quality lookup tables and either turns the rows into HTML select markup
 * through OptionListUtil or returns raw result lists from a DBQueryEngine opened on the configured
 * data source. The option methods pass their selected code with the rows to createSelectHTML and
 * never touch the instance's JNDI name. The list methods open an engine per call, run one or two
 * queries, release the engine in finally, and wrap any failure in DQException. Several queries
 * keep only rows whose Start_Dt to End_Dt window covers a version date passed in as text.
 */
package com.pribedex.engine.dq.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.dq.constants.DQMacros;
import com.pribedex.engine.dq.constants.DQTables;
import com.pribedex.engine.dq.exception.DQException;
import com.pribedex.engine.dq.resource.DQBundle;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.OptionListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class DQUtilDAO {	
	/**
	 * Static and shared by all instances, yet assigned by init on every construction, so it stays
	 * null until the first DQUtilDAO is built.
	 */
	private static Logger logger;
	/**
	 * Read only by the list methods that open their own DBQueryEngine; the option methods get
	 * their rows through OptionListUtil instead.
	 */
	private String datasourceJndi;
	private ResourceBundle rb;

	/**
	 * Resolves the default data source name through DBUtil before init runs, so a lookup failure
	 * stops construction.
	 */
	public DQUtilDAO() throws DQException {
		String dsJndiName = "";
		try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch(QueryException re) {
			// Passes on the message and the cause of the QueryException, not the QueryException
			// itself.
			throw new DQException(re.getMessage(), re.getCause());
		}
		init(dsJndiName);
	}
	public DQUtilDAO(String dsJndiName) throws DQException {
		init(dsJndiName);
	}
	/**
	 * Shared by both constructors; the bundle is looked up with the default locale's language and
	 * country only, so any locale variant is dropped.
	 */
	private void init(String dsJndiName) {
		this.datasourceJndi = dsJndiName;
		logger = Logger.getLogger(DQUtilDAO.class);
		rb = ResourceBundle.getBundle(DQBundle.class.getName(),
				new Locale(Locale.getDefault().getLanguage(), Locale
						.getDefault().getCountry()));
	}

	// Doubles single quotes so a value cannot end the SQL string literal it is placed in.
	private static String escapeSql(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Keeps type rows valid on verDate: Start_Dt must be strictly before it and End_Dt on or after
	 * it, so a row starting exactly on verDate is left out while one ending on it is kept.
	 */
	public String getDQTypeOption(final String selId, final String verDate) {
		String query = new StringBuffer()
				.append("select DQType_ID, DQType_Name from ")
				.append(DQTables.M07_DQTYPE)
				.append(" ")
				.append("where Start_Dt < '")
				.append(escapeSql(verDate))
				.append("' and End_Dt >= '").append(escapeSql(verDate)).append("' ")
				.append("order by 1").toString();
		// Each option method follows the same two steps: OptionListUtil supplies the rows for the
		// query text, then createSelectHTML renders them with the given code marked as selected.
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, selId).toString();
	}
	
	/**
	 * Code tables like this one have no date window, so every row is offered; order by 1 sorts by
	 * the code column.
	 */
	public String getDQStageOption(final String selId){
		String query = new StringBuffer()
				.append("select Stage_Cd, Stage_Desc from ").append(DQTables.M99_DWSTAGE)
				.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, selId).toString();
	}
	
	public String getDQLevelOption(final String selId) {
		String query = new StringBuffer()
				.append(" select DQ_Level_Cd, DQ_Level_Desc from ")
				.append(DQTables.M99_DQ_LEVEL).append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, selId).toString();
	}
	
	public String getDQStatusOption(final String selId){
		String query = new StringBuffer()
				.append("select DQTask_Status_Cd, DQTask_Status_Desc from ").append(DQTables.M99_DQTASK_STATUS)
				.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, selId).toString();
	}
	
	public String getEtlJobStatusOption(final String selId){
		String query = new StringBuffer()
				.append("select ETLJob_Run_Status_Cd, ETLJob_Run_Status_Desc from ").append(DQTables.M99_ETLJOB_RUN_STATUS)
				.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, selId).toString();
	}
	
	public String getIntervalOption(final String intervalCd){
		String query = new StringBuffer()
				.append("select interval_cd,interval_desc from ").append(DQTables.M99_INTERVAL)
				.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, intervalCd).toString();
	}
	
	/**
	 * Uses the same validity window as getDQTypeOption, here for databases keyed by DB_ID.
	 */
	public String getDBOption(final String dbId, final String verDate){
		String query = new StringBuffer()
				.append("select  DB_ID,DatabaseName from ").append(DQTables.M04_TD_DB)
				.append(" ").append("where Start_Dt<'").append(escapeSql(verDate)).append("' and End_Dt>='").append(escapeSql(verDate)).append("' ")
				.append("order by 1").toString();				
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, dbId).toString();
	}
	
	public String getETLSysOption(final String etlSysId, final String verDate){
		String query = new StringBuffer()
				 .append("select ETL_Group_ID, GroupName from ").append(DQTables.M05_ETL_GROUP)
				 .append(" ").append("where Start_Dt<'").append(escapeSql(verDate)).append("' and End_Dt>='").append(escapeSql(verDate)).append("' ")
				 .append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, etlSysId).toString();						
	}
	
	public String getDQClassOption(final String classCd){
		String query = new StringBuffer().append("select DQ_CLASS_CD, DQ_CLASS_DESC from ").append(DQTables.M99_DQ_CLASS)
		.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, classCd).toString();	
	}
	
	public String getBizTecOption(final String bizTecCd){
		String query = new StringBuffer().append("select BIZTEC_CD, BIZTEC_DESC from ").append(DQTables.M99_BIZTEC_TYPE)
		.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, bizTecCd).toString();			
	}

	/**
	 * Returns the object rows as DBQueryEngine gives them, optionally narrowed by database and
	 * name, always narrowed by the verDate window.
	 */
	public List getDBObjList(final String dbId, final String searchName, final String verDate) throws DQException {
		DBQueryEngine dLocal = null;
		List list = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// The where 1=1 base lets each optional filter below start with and, whether or not an
			// earlier filter was added.
			query = new StringBuffer().append(
			"select OBJ_ID,start_dt,ObjName,CommentString from ").append(
							DQTables.M04_TD_OBJECT).append(" ").append(
					"where 1=1 ").toString();
			// A null or empty dbId skips the database filter, so objects from all databases are
			// returned.
			if (dbId != null && dbId.length() > 0) {
				query = new StringBuffer(query).append("and db_id='").append(
						escapeSql(dbId)).append("' ").toString();
			}
			if (searchName != null && searchName.length() > 0) {
				// Matches searchName anywhere in ObjName; escapeSql only doubles quotes, so a % or
				// _ in searchName still acts as a LIKE wildcard.
				query = new StringBuffer(query).append("and ObjName like '%")
						.append(escapeSql(searchName)).append("%'").toString();
			}
			// If verDate is null, escapeSql returns null and StringBuffer appends the text null
			// into both date comparisons.
			query = new StringBuffer(query).append("and Start_Dt<'")
			.append(escapeSql(verDate)).append("' and End_Dt >='").append(escapeSql(verDate)).append("' ").toString();
			
			query = new StringBuffer(query).append("order by 1")
					.toString();
			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			// dLocal is still null if the DBQueryEngine constructor threw, so the check avoids
			// calling removeDB on nothing; otherwise the engine is released on success and failure
			// alike.
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return list;
	}
	
	/**
	 * Applies the same verDate window as getDQTypeOption but returns the rows with DQType_Desc
	 * added instead of select markup.
	 */
	public List getCheckTypeList(final String verDate) throws DQException {
		DBQueryEngine dLocal = null;
		List list = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer().append(
					"select DQType_ID, DQType_Name ,DQType_Desc from ").append(
					DQTables.M07_DQTYPE)
					.append(" ")
                    .append("where Start_Dt < '")
					.append(escapeSql(verDate))
					.append("' and End_Dt >= '").append(escapeSql(verDate)).append("' ")
					.append("order by 1").toString();
			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return list;
	}	
	
	/**
	 * Same pattern as getDBObjList for ETL jobs: optional group and name filters, then the verDate
	 * window and ordering by ETL_JOB_ID.
	 */
	public List getEtlJobList(final String etlGroupId, final String searchName, final String verDate) throws DQException {
		DBQueryEngine dLocal = null;
		List list = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer().append(
			"select ETL_JOB_ID,JOB_NAME,JOB_DESC from ").append(
				DQTables.M05_ETL_JOB).append(" ").append(
			"where 1=1").toString();
			if (etlGroupId != null && etlGroupId.length() > 0) {
				query = new StringBuffer(query).append(" and ETL_GROUP_ID='")
						.append(escapeSql(etlGroupId)).append("' ").toString();				
			}
			if (searchName != null && searchName.length() > 0) {
				query = new StringBuffer(query).append(" and JOB_NAME like '%")
						.append(escapeSql(searchName)).append("%' ").toString();
			}
			// Each optional filter above ends with a trailing space, which keeps this and apart
			// from the preceding quote.
			query = new StringBuffer(query).append("and START_DT <'")
					.append(escapeSql(verDate)).append("' and END_DT >='").append(escapeSql(verDate)).append("' ").toString();
			query = new StringBuffer(query).append("order by 1")
					.toString();
			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return list;
	}
	
	public String getDQLogStatusOption(final String logStatusCd){
		String query=  new StringBuffer().append("SELECT DqLog_Status_Cd,DqLog_Status_Desc FROM ").append(DQTables.M99_DQLOG_STATUS)
		.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, logStatusCd).toString();
	}
	
	public String getDQLogTypeOption(final String logTypeCd){
		String query=  new StringBuffer().append("SELECT DqLog_Type_Cd,DqLog_Type_Desc FROM ").append(DQTables.M99_DQLOG_TYPE)
		.append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, logTypeCd).toString();	
	}
	
	public String getDQLogSrcOption(final String logSrcCd){
		String query=  new StringBuffer().append("SELECT DqLog_Src_Cd,DqLog_Src_Desc FROM ").append(DQTables.M99_DQLOG_SRC)
		   .append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, logSrcCd).toString();		
	}
	
	public String getStakeHolderOption(final String holderCd){
		String query = new StringBuffer()
				          .append("select DW_StakeHolder_Cd, DW_StakeHolder_Desc from ").append(DQTables.M99_DW_STAKEHOLDER)
				          .append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, holderCd).toString();				
	}
	
	/**
	 * Despite the name lacking Option, this returns select markup built the same way as the other
	 * option methods.
	 */
	public String getLifeCycle(final String cycleCd){
		String query = new StringBuffer()
		          .append("select DWLC_Cd, DWLC_Desc from ").append(DQTables.M99_DWLIFECYCLE)
		          .append(" ").append("order by 1").toString();
		List list = OptionListUtil.getOptionList(query);
		return OptionListUtil.createSelectHTML(list, cycleCd).toString();			
	}
	
	/**
	 * Collects error rows for verDate and, when logId is given, the error rows bound to that log,
	 * on one connection.
	 */
	public List getErrorJobList(final String verDate,final String logId) throws DQException {
		DBQueryEngine dLocal = null;
		List list = null;
		List list1 = null;
		List list2 = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Builds a call of the form exec macro('verDate'); the macro name comes from DQMacros
			// and is not escaped.
			query = new StringBuffer().append("exec ").append(DQMacros.DQLogGetErrETL).append("(")
					   .append("'").append(escapeSql(verDate)).append("'")
					   .append(")").toString();
			list1 = dLocal.getResultList(query);
			// Without a logId only the verDate query runs and list2 stays null.
			if ((logId != null) && (logId.length() > 0)) {
				query = new StringBuffer().append("exec ").append(DQMacros.DQLogGetBindingErrETL).append("(")
				.append("'").append(escapeSql(logId)).append("'")
				.append(",'").append(escapeSql(verDate)).append("'")
				.append(")").toString();
				list2 = dLocal.getResultList(query);
			}
			
			// A fresh list is built so the result always holds the verDate rows first, followed by
			// the logId rows; null or empty parts are skipped.
			list = new ArrayList();
			if (list1 != null && list1.size() > 0) {
				list.addAll(list1);
			}
			if (list2 != null && list2.size() > 0) {
				list.addAll(list2);
			}
			
		} catch (Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		// Returns an empty list, not null, when neither query produced rows; any failure surfaces
		// as DQException instead.
		return list;
	}
	
}
