/*
 * Runs the data-quality check-task operations against one JNDI data source: listing tasks, adding,
 * modifying and deleting them, changing their run state, reading run results, and building a
 * task's run SQL. Every public method opens its own DBQueryEngine on the data source name stored
 * at construction. It then runs a database macro through "exec" or a plain SELECT with bound
 * parameters, and releases the engine in a finally block. Any failure is logged and rethrown as
 * DQException. Numeric macro arguments pass through number(), so blank input reaches the database
 * as NULL rather than as an empty string.
 */
package com.pribedex.engine.dq.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.dq.constants.DQMacros;
import com.pribedex.engine.dq.constants.DQTables;
import com.pribedex.engine.dq.exception.DQException;
import com.pribedex.engine.dq.resource.DQBundle;
import com.pribedex.engine.dq.vo.DQCheckTaskVO;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.DateUtil;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * DQCheckTaskDAO.java
 * 
 * DAO Layer for CheckTask Action.
 */
public class DQCheckTaskDAO {

	/** Logger */
	private static Logger logger = null;
	/** datasourceJndi */
	private String datasourceJndi;
	/** DQBundle */
	private ResourceBundle rb;	
	
	/**
	 * Constructor
	 * @exception DQException Exceptions covered in this application
	 */
	public DQCheckTaskDAO() throws DQException {
		String dsJndiName = "";
		try {
			// Looks up the default data source name. A QueryException is rethrown as DQException
			// with the same message and cause, so callers only handle one exception type.
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch (QueryException re) {
			throw new DQException(re.getMessage(), re.getCause());
		}
		init(dsJndiName);
	}
	
	/**
	 * Constructor
	 * @param dsJndiName DataSource JNDI Name
	 * @exception DQException Exceptions covered in this application
	 */
	public DQCheckTaskDAO(String dsJndiName) throws DQException {
		// The name is stored as given and not checked here; a bad name only fails later, when a
		// method calls createConnection.
		init(dsJndiName);
	}
	
	/**
	 * init
	 * @param dsJndiName DataSource JNDI Name
	 */
	private void init(String dsJndiName) {
		// Use DataSource JNDI
		datasourceJndi = dsJndiName;
		// logger is static, so every init call reassigns the one logger that all instances share.
		logger = Logger.getLogger(DQCheckTaskDAO.class);
		// The bundle is chosen from the default locale's language and country only, so any locale
		// variant is dropped.
		rb = ResourceBundle.getBundle(DQBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
	    }

	/**
	 * number
	 * @param value a numeric macro argument
	 * @return the value to bind, null (NULL) when it is empty
	 */
	private static String number(String value) {
		// Trims the value, and turns null or whitespace into null so the macro gets NULL: "  12 "
		// gives "12", while "   " and null give null.
		return value == null || value.trim().length() == 0 ? null : value.trim();
	}
	
	/**
	 * getDQCheckTaskList
	 * @param dqTypeId Check Type ID
	 * @param stageCd Activity ID
	 * @param verDate Version Date
	 * @return List resultList query result
	 * @exception DQException Exceptions covered in this application
	 */
	public List getDQCheckTaskList(String dqTypeId, String stageCd, String verDate) 
	    throws DQException {
		List list = null;
		DBQueryEngine dLocal = null;
		try{
			// The engine is created inside try so that the finally block can release it whenever
			// it was created, including when createConnection fails.
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
	    	// get checkTask result
			String query = new StringBuffer("exec ").append(DQMacros.DQCLGetList).append("(")
			    .append("?")
			    .append(",")
			    .append("''")
				.append(",")
				.append("?")
				.append(",")
				.append("?")
				.append(",,,,")
				.append("''")
				.append(")")
				.toString();    
			// The macro text has eight argument positions: version date, an empty-string search
			// text, check type, stage, three empty positions, and an empty-string result table.
			// Only three of them are bound, in the order verDate, dqTypeId, stageCd.
			list = dLocal.getResultList(query, Arrays.asList(new Object[] {verDate, number(dqTypeId), number(stageCd)}));

		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				// removeDB runs on success and on failure, so the connection is released even when
				// the exception is rethrown.
				dLocal.removeDB();
			}
		}  
		return list; 
	}
	
	/**
	 * getDQCheckTaskList
	 * @param verDate Version Date
	 * @param searchText Name
	 * @param dqTypeId Check Type ID
	 * @param stageCd Activity ID
	 * @param errorLevelCd Error Level
	 * @param dqTaskStatusCD Task Status
	 * @param autoTypeCd Auto Type
	 * @param tmpResult Temporary Result Table
	 * @return List resultList query result
	 * @exception DQException Exceptions covered in this application
	 */
	public List getDQCheckTaskList(String verDate, String searchText, String dqTypeId, String stageCd, String errorLevelCd, String dqTaskStatusCD, String autoTypeCd, String tmpResult) 
	    throws DQException {
		List list = null;
		DBQueryEngine dLocal = null;
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
	    	// get checkTask result
			String query = new StringBuffer("exec ").append(DQMacros.DQCLGetList).append("(?,?,?,?,?,?,?,?)").toString();    
		
			// The eight values are bound in the macro's argument order. Only the four code filters
			// go through number(); verDate, searchText and tmpResult are passed unchanged, so an
			// empty string stays empty rather than NULL.
			list = dLocal.getResultList(query, Arrays.asList(new Object[] {verDate, searchText, number(dqTypeId), number(stageCd),
				number(errorLevelCd), number(dqTaskStatusCD), number(autoTypeCd), tmpResult}));

		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally {
			if(dLocal != null) {
				dLocal.removeDB();
			}
		}  
		return list; 
	}
	
	/**
	 * delCheckTask
	 * @param dqIds
	 * @param verDate Version Date 
	 * @return int nResult
	 * @exception DQException Exceptions covered in this application
	 */	
	public int delCheckTask(String[] dqIds, String verDate) throws DQException {
		int nResult = -1;
		// A null or empty id array returns -1 without opening a connection.
		if(dqIds == null || dqIds.length < 1) return nResult;
		DBQueryEngine dLocal = null;
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Each id gets its own macro call; the query text is the same on every pass and only
			// the bound id changes.
			for(int i = 0; i < dqIds.length; i ++){
				String query = new StringBuffer("exec ").append(DQMacros.DQDelCL).append("(?,?)").toString();	
				dLocal.executeUpdate(query, Arrays.asList(new Object[] {dqIds[i], verDate}));
			}
			// 1 is returned only after every id has been processed. Any failed call jumps to the
			// catch block, so the method never returns 1 on a partial run.
			nResult = 1;
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult; 
	}

	/**
	 * setCheckTask
	 * @param verDate Version Date 
	 * @param dqIds
	 * @param errorLevel
	 * @param recLog
	 * @param intervalCd
	 * @param intervalNum
	 * @exception DQException Exceptions covered in this application
	 */
	public int setCheckTask(String verDate, String[] dqIds, String errorLevel, String recLog, String intervalCd, String intervalNum ) 
	    throws DQException {
		int nResult = -1;
		DBQueryEngine dLocal = null;
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
            // dqIds is not checked first: a null array throws inside try and comes back as
            // DQException. An empty array runs no call and still returns 1.
            for(int i = 0; i < dqIds.length; i ++){
            	String query = new StringBuffer("exec ").append(DQMacros.DQBatchSetCL).append("(?,?,?,?,?,?)").toString();
				// The same settings are applied to every id. Blank settings become NULL through
				// number(), and verDate comes first here, unlike the delete, start and stop
				// macros, which take the id first.
				dLocal.executeUpdate(query, Arrays.asList(new Object[] {verDate, dqIds[i], number(errorLevel), number(recLog),
					number(intervalCd), number(intervalNum)}));
			}
            nResult = 1;
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult; 
	}

	/**
	 * startCheckTask
	 * @param verDate Version Date 
	 * @param dqIds
	 * @exception DQException Exceptions covered in this application
	 */
	public int startCheckTask(String verDate, String[] dqIds ) 
	    throws DQException {
		int nResult = -1;
		DBQueryEngine dLocal = null;
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
            for(int i = 0; i < dqIds.length; i ++){
            	String query = new StringBuffer("exec ").append(DQMacros.DQStartCL).append("(?,?)").toString();
				dLocal.executeUpdate(query, Arrays.asList(new Object[] {dqIds[i], verDate}));
			}
            nResult = 1;
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult; 
	}

	/**
	 * immeStartCheckTask
	 * @param verDate Version Date 
	 * @param dqIds
	 * @param userId User Id
	 * @param startDt Start Day
	 * @param endDt End Day
	 * @exception DQException Exceptions covered in this application
	 */	
	public int immeStartCheckTask(String verDate, String[] dqIds, String userId, String startDt, String endDt)
	    throws DQException {
		int nResult = -1;
		DBQueryEngine dLocal = null;
		String query = "";
		try{
			// Both bounds must be in yyyy-MM-dd form; a parse failure goes to the catch block
			// before any connection is opened.
			Date bDate = DateUtil.parseDate(startDt, "yyyy-MM-dd");
			Date eDate = DateUtil.parseDate(endDt, "yyyy-MM-dd");
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Auto-commit is turned off so that every row for every id and date forms one
			// transaction, which the commit after the loops ends.
			dLocal.setAutoCommit(false);
			for(int i = 0; i < dqIds.length; i ++){
			    // Each id restarts from bDate, so every id gets the same range of data dates.
			    Date date = bDate;
				// The bounds are inclusive: the date equal to eDate is still executed. If startDt
				// is later than endDt, the loop body never runs and only the commit happens.
				while ( date.compareTo(eDate) <= 0 ) {
					query = new StringBuffer("exec ").append(DQMacros.DQImmeStartCL).append("(?,?,?,?)").toString();
					// The current date is bound back in yyyy-MM-dd form, together with the id,
					// verDate and userId, as the macro's data date.
					dLocal.executeUpdate(query, Arrays.asList(new Object[] {dqIds[i], verDate, userId, DateUtil.formatDate(date, "yyyy-MM-dd")}));
					date = DateUtil.getAfterDate(date);
				}
			}
			// The commit is reached only when every call succeeded; an exception skips it and
			// leaves the transaction uncommitted.
			dLocal.commit();
            nResult = 1;
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult; 		
	}

	/**
	 * stopCheckTask
	 * @param verDate Version Date 
	 * @param dqIds 
	 * @exception DQException Exceptions covered in this application
	 */
	public int stopCheckTask(String verDate, String[] dqIds ) 
	    throws DQException {
		int nResult = -1;
		DBQueryEngine dLocal = null;

		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
            // Stopping uses the suspend macro with the same (id, verDate) argument order as start
            // and delete. A null array surfaces as DQException, and an empty array returns 1.
            for(int i = 0; i < dqIds.length; i ++){
            	String query = new StringBuffer("exec ").append(DQMacros.DQSuspendCL).append("(?,?)").toString();
				dLocal.executeUpdate(query, Arrays.asList(new Object[] {dqIds[i], verDate}));
			}
            nResult = 1;
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult; 
	}
	
	/**
	 * addCheckTask
	 * @param vo CheckTask VO
	 * @exception DQException Exceptions covered in this application
	 */
	public int addCheckTask(DQCheckTaskVO vo) throws DQException{
		int nResult = -1;
		DBQueryEngine dLocal = null;
		String query = "";
		
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
            query = new StringBuffer("exec ").append(DQMacros.DQAddCL).append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();     
            // The 21 placeholders match the 21 values in order, and the order must follow the
            // macro's parameter list. Numeric codes go through number(), while texts and the ids
            // of objects and jobs are bound as given. The editor is the last argument. The return
            // value is the engine's update count.
            nResult = dLocal.executeUpdate(query, Arrays.asList(new Object[] {vo.getTaskName(), vo.getTaskDesc(), vo.getCheckObjId(),
            	number(vo.getCheckTypeId()), vo.getSqlparam1(), vo.getSqlparam2(), vo.getSqlparam3(), vo.getSqlparam4(),
            	vo.getSqlparam5(), vo.getSqlparam6(), vo.getSqlparam7(), vo.getSqlparam8(), vo.getEtlJobId(),
            	number(vo.getErrorlevel()), number(vo.getIntervalCd()), number(vo.getIntervalNum()), number(vo.getReclog()),
            	vo.getTmpResultTable(), number(vo.getKeepRecords()), number(vo.getKeepDays()), vo.getEditor()}));
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}
		return nResult;
	}
		
	/**
	 * modCheckTask
	 * @param vo CheckTask VO
	 * @exception DQException Exceptions covered in this application
	 */
	public int modCheckTask(DQCheckTaskVO vo) throws DQException {
		int nResult = -1;
		DBQueryEngine dLocal = null;
		String query = "";
		
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
            query = new StringBuffer("exec ").append(DQMacros.DQModifyCL).append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();	
            // Same layout as add, except that the task id comes first and no editor is passed,
            // which keeps the count at 21 placeholders.
            nResult = dLocal.executeUpdate(query, Arrays.asList(new Object[] {vo.getTaskId(), vo.getTaskName(), vo.getTaskDesc(),
            	vo.getCheckObjId(), number(vo.getCheckTypeId()), vo.getSqlparam1(), vo.getSqlparam2(), vo.getSqlparam3(),
            	vo.getSqlparam4(), vo.getSqlparam5(), vo.getSqlparam6(), vo.getSqlparam7(), vo.getSqlparam8(), vo.getEtlJobId(),
            	number(vo.getErrorlevel()), number(vo.getIntervalCd()), number(vo.getIntervalNum()), number(vo.getReclog()),
            	vo.getTmpResultTable(), number(vo.getKeepRecords()), number(vo.getKeepDays())}));
		} catch(Exception e) {
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}
		return nResult;
	}
	
	/**
	 * getDQCheckTaskInfo
	 * @return DQCheckTaskVO CheckTask VO
	 */
	public DQCheckTaskVO getDQCheckTaskInfo(String taskId, String verDate, String userId) 
	    throws DQException {
		DQCheckTaskVO vo = null;
		// A null or empty taskId returns null without a query.
		if(taskId == null || taskId.length() < 1) return vo;
		DBQueryEngine dLocal = null;
		String query = "";
		try{
		    dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
	
    		query = new StringBuffer("exec ").append(DQMacros.DQGetCLInfoVM).append("(?,?)").toString();
			dLocal.executeQuery(query, Arrays.asList(new Object[] {taskId, verDate}));
			// Only the first row is read; a missing task leaves vo null, so callers must handle
			// null for both an empty id and an unknown task.
			if(dLocal.next()) {
			    String taskName = dLocal.getString("TASK_NAME");
			    String taskDesc = dLocal.getString("TASK_DESC");
			    String checkObjId = dLocal.getString("OBJ_ID");
			    String checkObjName = dLocal.getString("OBJNAME");
			    String checkTypeId = dLocal.getString("DQTYPE_ID");
			    String checkTypeName = dLocal.getString("DQTYPE_NAME");
			    String etlJobId = dLocal.getString("ETL_JOB_ID");
			    String etlJobName = dLocal.getString("JOB_NAME");
			    String errorLevelCd = dLocal.getString("ERROR_LEVEL_CD");
			    String intervalCd = dLocal.getString("INTERVAL_CD");
			    String intervalNum = dLocal.getString("INTERVAL_DAY");
			    String reclog = dLocal.getString("RECLOG");
			    String tmpResultTable = dLocal.getString("TARGET_TABLE");
			    String keepRecords = dLocal.getString("SAVEERRORS");
			    String keepDays = dLocal.getString("TARGETTABLESAVEDAYS");
			    String sqlParam1 = dLocal.getString("SETTING1");
			    String sqlParam2 = dLocal.getString("SETTING2");
			    String sqlParam3 = dLocal.getString("SETTING3");
			    String sqlParam4 = dLocal.getString("SETTING4");
			    String sqlParam5 = dLocal.getString("SETTING5");
			    String sqlParam6 = dLocal.getString("SETTING6");
			    String sqlParam7 = dLocal.getString("SETTING7");
			    String sqlParam8 = dLocal.getString("SETTING8");

		    	vo = new DQCheckTaskVO();
		    	// The editor comes from the caller's userId, not from the database row, so a later
		    	// modCheckTask or addCheckTask reflects whoever opened the task.
		    	vo.setEditor(userId);
		    	vo.setTaskId(taskId);
		      	vo.setTaskName(taskName);
			   	vo.setTaskDesc(taskDesc);
			   	vo.setCheckObjId(checkObjId);
			   	vo.setCheckObjName(checkObjName);
			   	vo.setCheckTypeId(checkTypeId);
			   	vo.setCheckTypeName(checkTypeName);
			   	vo.setEtlJobId(etlJobId);
			   	vo.setEtlJobName(etlJobName);
			   	vo.setErrorlevel(errorLevelCd);
			   	vo.setIntervalCd(intervalCd);
			   	vo.setIntervalNum(intervalNum);
			   	vo.setReclog(reclog);
			   	vo.setTmpResultTable(tmpResultTable);
			   	vo.setKeepRecords(keepRecords);
			   	vo.setKeepDays(keepDays);
			   	vo.setSqlparam1(sqlParam1);
			   	vo.setSqlparam2(sqlParam2);
			   	vo.setSqlparam3(sqlParam3);
			   	vo.setSqlparam4(sqlParam4);
			   	vo.setSqlparam5(sqlParam5);
			   	vo.setSqlparam6(sqlParam6);
			   	vo.setSqlparam7(sqlParam7);
			   	vo.setSqlparam8(sqlParam8);
		    }
	
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}
 	   
		return vo;
	}
	
	/**
	 * getDQTaskRunInfo
	 * @param dqId
	 * @param dataDt Data Day
	 * @param logLevel
	 * @param verDate Version Date
	 * @return HashMap runInfoMap run information Map
	 */
	public HashMap getDQTaskRunInfo(String dqId, String dataDt, String logLevel, String verDate) 
	    throws DQException{
		HashMap map = null;
		// A null or empty dqId returns null instead of a map, so callers must tell null apart from
		// a map with empty lists.
		if(dqId == null || dqId.length() < 1) return map;
		List titleList = null;
		List valueList = null;
		DBQueryEngine dLocal = null;
		String query = "";
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
	
	    	// These are inner joins, so result rows whose level, log or run-type code has no
	    	// matching description row are left out of the list.
	    	query = new StringBuffer("SELECT DQID,TaskRunTime,Tx_Date,")
	    	.append("A2.DQ_Level_Desc ,A3.DQResult_Reclog_Desc,A4.DQTask_Run_Type_Desc,")
	    	.append("Result1,Result2,Result3,Result4,Result5,Result6,Result7,Result8,Result9,Result10 ")
	    	.append("FROM ").append(DQTables.M07_CHECKRESULT).append(" A1 ")
	    	.append("JOIN ").append(DQTables.M99_DQ_LEVEL).append(" A2 ON A1.Error_Level_Cd = A2.DQ_Level_Cd ")
	    	.append("JOIN M99_DQRESULT_RECLOG A3 ON A1.DQResult_Reclog_Cd = A3.DQResult_Reclog_Cd ")
	    	.append("JOIN M99_DQTASK_RUN_TYPE A4 ON A1.DQTask_Run_Type_Cd = A4.DQTask_Run_Type_Cd ")
	    	
	    	.append("WHERE DQID = ? ").toString();
	    	List params = new ArrayList();
	    	params.add(dqId);
	    	// DataDay
	    	if(dataDt != null && dataDt.length() > 0){
	    		// Each optional filter adds its clause and its parameter together, so placeholders
	    		// and values stay in step. Both fragments end with a space, so the ORDER BY
	    		// appended below joins correctly.
	    		query = new StringBuffer(query)
	    		.append(" and TX_DATE=? ").toString();
	    		params.add(dataDt);
	    	}    	
	    	// ErrorLevel
	    	if(logLevel != null && logLevel.length() > 0){
	    		query = new StringBuffer(query)
	    		.append(" and Error_Level_Cd=? ").toString();
	    		params.add(logLevel);
	    	}
	    	// This relies on the previous fragment ending with a space: "WHERE DQID = ? " followed
	    	// by "order by TX_DATE".
	    	query = new StringBuffer(query).append("order by TX_DATE").toString();    	
		
			valueList = dLocal.getResultList(query, params);
			
			// The column titles are fetched only when there are result rows; otherwise TITLE is
			// stored as null.
			if(valueList != null && valueList.size() > 0){
		    	query = new StringBuffer("SELECT ")
		    	.append("Result1_Desc,Result2_Desc,Result3_Desc,Result4_Desc,Result5_Desc,Result6_Desc,")
		    	.append("Result7_Desc,Result8_Desc,Result9_Desc,Result10_Desc ,Target_Table ")
		    	.append("FROM ").append(DQTables.M07_DQTYPE).append(" A1, ").append(DQTables.M07_CHECKLIST).append(" A2 ")
		    	.append("WHERE DQID = ? ")
		    	.append("AND A1.DQType_ID = A2.DQType_ID ")
		    	.append("AND A1.Start_Dt <= ? ")
		    	.append("AND A1.End_Dt >= ? ")
		    	.append("AND A2.Start_Dt <= ? ")
		    	.append("AND A2.End_Dt >= ?").toString();
		    	
				// verDate is bound four times, so both the check type and the checklist row must
				// be valid on that date. For a task with several matching rows, each one is
				// returned.
				titleList = dLocal.getResultList(query, Arrays.asList(new Object[] {dqId, verDate, verDate, verDate, verDate}));
			}
			
			// The map always holds both keys, TITLE and VALUE, once dqId is non-empty, though
			// either value may be null.
			map = new HashMap();
			map.put("TITLE",titleList);
			map.put("VALUE",valueList);
	
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
        return map;
	}
	
	/**
	 * getTaskRunResultList
	 * @param targetTable temporary table
	 * @param dataDt Data Day 
	 * @param taskRunTime (TaskRunTime)
	 * @param dqId
	 * @return List temporary result
	 * @exception DQException Exceptions covered in this application
	 */
	public List getTaskRunResultList(String targetTable, String dataDt, String taskRunTime, String dqId)
	    throws DQException {
		// A null or empty name returns null. Otherwise one name, or a database-qualified name,
		// made of word characters, $ and # is accepted: "DB.T_RES" passes, while "a.b.c" or "t;x"
		// throws DQException before any connection is opened.
		if(targetTable == null || targetTable.length() < 1) return null;
		// a table name, optionally database-qualified, cannot be bound
		if(!targetTable.matches("[\\w$#]+(\\.[\\w$#]+)?")) throw new DQException("invalid table name: " + targetTable);
		DBQueryEngine dLocal = null;
		List list = null;
		String query ="";
		try{
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// get temporary result
	    	query = new StringBuffer("select * from ")
	    	.append(targetTable).append(" ")
	    	.append("where TX_DATE=CAST(? AS DATE FORMAT 'yyyy-mm-dd')")
	    	.append(" and TaskRunTime = CAST(SUBSTR(?,1,19) AS TIMESTAMP(0)) ")
	    	.append(" and DQID=? ").toString();
	
	    	// SUBSTR keeps the first 19 characters of taskRunTime, which is the length of a
	    	// yyyy-mm-dd hh:mi:ss value, so any fractional seconds are dropped before the cast to
	    	// TIMESTAMP(0).
	    	dLocal.executeQuery(query, Arrays.asList(new Object[] {dataDt, taskRunTime, dqId}));
			list = new ArrayList();
			
			// title
			Vector vect = new Vector();
			// Element 0 of the returned list is a Vector of column labels, so an empty result
			// still gives a list of size 1.
			ResultSetMetaData rsmd = dLocal.getMetaData();
			for(int i = 0; i < rsmd.getColumnCount(); i ++){
				String colTitle = rsmd.getColumnLabel(i + 1);
				vect.add(colTitle);
			}
			list.add(vect);

			// data
		    while(dLocal.next()){
			    vect = new Vector();
			    for(int i = 0; i < rsmd.getColumnCount(); i ++){
			       	String value = dLocal.getString(i + 1);
			       	// Every cell is read as a string and trimmed; SQL NULL becomes "", so callers
			       	// never see null cells.
			       	if(value != null ){
				    	value = value.trim();
			    	} else{
				    	value = "";
			    	}
				    vect.add(value);
			    }
			    list.add(vect);
		    }
	
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		} 
        return list;
	}
	
	/**
	 * addFavorateTask
	 * @param dqId
	 * @param userId User Id
	 * @return int nResult
	 * @exception DQException Exceptions covered in this application
	 */
	public int addFavorateTask(String dqId, String userId) 
	    throws DQException {
		int nResult = -1;
		// Either id being null or empty returns -1 without touching the database; otherwise the
		// update count is returned.
		if(dqId == null || dqId.length() < 1) return nResult;
		if(userId == null || userId.length() < 1) return nResult;
		DBQueryEngine dLocal = null;
		String query = "";
		
		try{
    		query = new StringBuffer("exec ").append(DQMacros.DQAddMyFavoriteCL).append("(?,?)").toString();
    		dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			nResult = dLocal.executeUpdate(query, Arrays.asList(new Object[] {dqId, userId}));

		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}  
		return nResult;
	}
    
	/**
	 * getTaskRunSQL
	 * @param dqId 
	 * @param verDate Version Date 
	 * @param qMap Query Map
	 * @param map Check Type Map
	 * @return String sql
	 * @exception DQException Exceptions covered in this application
	 */
	public String getTaskRunSQL(String dqId, String verDate, HashMap qMap, HashMap map) 
	    throws DQException {
		String sql = "";
		// An empty dqId or verDate returns "" rather than null, and so does a task with no valid
		// template row.
		if(dqId == null || dqId.length() < 1) return sql;
		if(verDate == null || verDate.length() < 1) return sql;
		DBQueryEngine dLocal = null;
		String query = "";
		
		try{

			// Picks the checklist row and its check type, both valid at verDate, so that the
			// template and the setting columns come from one row.
			query = new StringBuffer("select * FROM M07_CHECKLIST A1 JOIN M07_DQTYPE A2 ")
			.append("ON A1.DQType_ID = A2.DQType_ID ")
			.append("AND A2.Start_Dt <= cast(? as timestamp(0)) ")
			.append("AND A2.End_Dt >= cast(? as timestamp(0)) ")
		    .append("WHERE A1.DQID = ? ")
		    .append("AND A1.Start_Dt <=  cast(? as timestamp(0))  ")
		    .append("AND A1.End_Dt >= cast(? as timestamp(0))").toString();
		
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			dLocal.executeQuery(query, Arrays.asList(new Object[] {verDate, verDate, dqId, verDate, verDate}));
			if(dLocal.next()){
				sql = dLocal.getString("SQLTEMPLATE");
				// The template is upper-cased before substitution, and replaceAll is
				// case-sensitive, so only upper-case keys can ever match a ${KEY} placeholder.
				sql = sql.toUpperCase();
				// Query
				Iterator it = qMap.keySet().iterator();
				while(it.hasNext()){
					String key = (String)it.next();
					String value = (String)qMap.get(key);
					// Each qMap value names a column of the fetched row, and that column's content
					// is the text to insert. For example, "TABLE" mapped to "SETTING1" whose value
					// is "db.t" turns ${TABLE} into db.t.
					value = dLocal.getString(value);
					// Null or empty column values skip the replacement, leaving that placeholder
					// in the SQL.
					if(value != null && value.length() > 0 ){
						key = new StringBuffer("\\$\\{").append(key).append("\\}").toString();
						// quoteReplacement keeps $ and \ in the inserted value literal. The key
						// itself becomes part of a regular expression, and only ${ and } are
						// escaped.
						sql = sql.replaceAll(key, Matcher.quoteReplacement(value));
					}
				}
		        // Check type
		        it = map.keySet().iterator();
		        // This pass runs after the query pass, so a ${...} placeholder inserted by a
		        // column value can still be replaced here.
		        while(it.hasNext()){
		        	String key = (String)it.next();
		        	String value = (String)map.get(key);
		        	key = new StringBuffer("\\$\\{").append(key).append("\\}").toString();
		        	// Check-type values are inserted without an empty check; a null value makes
		        	// quoteReplacement throw, which surfaces as DQException.
		        	sql = sql.replaceAll(key, Matcher.quoteReplacement(value));
		        }
			}
		} catch(Exception e){
			logger.error(e);
			throw new DQException(e);
		} finally{
			if(dLocal != null){
				dLocal.removeDB();
			}
		}
		// Values inserted after the upper-casing keep their own case; only the template text
		// itself is upper case.
		return sql;
	}
}
