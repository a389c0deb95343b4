/*
 * Reads and writes data-quality problem logs by building exec MACRO(args) statements from DQMacros
 * names. It runs them through DBQueryEngine on the data source whose JNDI name is fixed at
 * construction. Each query method that passes its input checks opens its own connection and
 * releases it with removeDB in a finally block, so no connection outlives a call. Text arguments
 * go through sqlText and code arguments through sqlNumber before being spliced in. Failures are
 * logged and rethrown as DQException; write methods otherwise return 1 on success or -1 when
 * required input is missing.
 */
package com.pribedex.engine.dq.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.dq.constants.DQMacros;
import com.pribedex.engine.dq.exception.DQException;
import com.pribedex.engine.dq.resource.DQBundle;
import com.pribedex.engine.dq.vo.DQCheckLogVO;
import com.pribedex.tap.system.query.QueryException;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class DQCheckLogDAO {
  	/**
  	 * Static, yet assigned again by init on each construction; every instance ends up with the
  	 * same class logger.
  	 */
  	private static Logger logger;
  	/**
  	 * JNDI name of the data source that every query method connects to; set once in init.
  	 */
  	private String datasourceJndi;
    /**
     * Loaded from DQBundle for the default locale's language and country.
     */
    private ResourceBundle rb;

  	/**
  	 * DQCheckLogDAO的默认构造方法
  	 * @throws DQException DQ异常
  	 */
  	public DQCheckLogDAO() throws DQException {
  		String dsJndiName = "";
  		try {
  		    // A QueryException here is rewrapped as DQException keeping its message and cause, and
  		    // init is then never reached.
  		    dsJndiName = DBUtil.getDefaultDSJndi();
  		} catch (QueryException re) {
  			throw new DQException(re.getMessage(), re.getCause());
  		}
  		init(dsJndiName);
  	}

    /**
     * DQCheckLogDAO带一个参数的构造方法
     * @param dsJndiName 数据源的Jndi名称
     * @throws DQException DQ异常
     */
    public DQCheckLogDAO(String dsJndiName) throws DQException {
        // Uses the given JNDI name as is, without looking up the default.
        init(dsJndiName);
    }
    
    /**
     * Shared setup for both constructors; no connection is opened, so a bad JNDI name only
     * surfaces when a method calls createConnection.
     */
    private void init(String dsJndiName) {
        this.datasourceJndi = dsJndiName;
        logger = Logger.getLogger(DQCheckLogDAO.class);
        rb = ResourceBundle.getBundle(DQBundle.class.getName(),
            new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
    }

  /**
   * 获得质量问题列表
   * 
   * <p>
   * 根据检索条件查询质量问题 
   * </p>
   * 
   * @param searchName
   *            需要获得的质量问题列表的检索名称
   * @param logStatus
   *            需要获得的质量问题状态               
   * @param dataDate
   *            需要获得的质量问题日期                        
   * @param logLevel
   *            需要获得的数据质量问题等级               
   * @param classCd
   *            数据质量问题的分类，当前未参与查询               
   * @param logType
   *            需要获得的数据质量问题的类别               
   * @return 返回查询的结果集
   * @throws DQException
   *            DQ异常
   */
  public List getCheckLogList(String searchName,String logStatus,String dataDate,String logLevel,String classCd,String logType) throws DQException {
  	DBQueryEngine dLocal = null;
  	String query = "";
    List list = null;
  	try {
  	    // createConnection binds the engine to datasourceJndi; removeDB in finally releases it
  	    // even when the query throws.
  	    dLocal = new DBQueryEngine();
  		dLocal.createConnection(datasourceJndi);
          //设置检索的检索条件
  		if (dataDate != null && dataDate.length() >= 1){
  		    query = new StringBuffer("exec ").append(DQMacros.DQLogGetList).append("(")
          			.append(sqlText(searchName))
                    .append(",").append(sqlNumber(logStatus)).append(",").append(sqlText(dataDate))
                    .append(",").append(sqlNumber(logLevel)).append(",null")
                    .append(",").append(sqlNumber(logType)).append(")").toString();
        }else{
  		    // Without a date, the date slot is left empty between two commas; for example name
  		    // ab'c, status 1, level 2 and type 3 yield exec DQLogGetList('ab''c',1,,2,null,3).
  		    query = new StringBuffer("exec ").append(DQMacros.DQLogGetList).append("(")
              .append(sqlText(searchName))
              .append(",").append(sqlNumber(logStatus)).append(",").append(",").append(sqlNumber(logLevel)).append(",null").append(",").append(sqlNumber(logType)).append(")").toString();
  		}
  		list = dLocal.getResultList(query);
  	} catch (Exception e) {
        logger.error(e);
  		throw new DQException(e);
  	} finally {
      if (dLocal != null) dLocal.removeDB();
  	}	
    return list;
  } 
  
  /**
   * 获得质量问题信息
   * 
   * <p>
   * 根据问题id查询质量问题信息及与其绑定的ETL任务 
   * </p>
   * 
   * @param logId
   *            需要获得的质量问题id
   * @param verDate
   *            需要获得的与问题绑定的所有etl任务的执行日期
   * @return 返回质量问题信息
   * @throws DQException
   *            DQ异常
   */
  public DQCheckLogVO getCheckLogInfo(String logId,String verDate) throws DQException {
    DQCheckLogVO vo = null;
  	// A null or empty id returns null without opening a connection.
  	if (logId == null || logId.length() < 1) return vo;
  	
  	DBQueryEngine dLocal = null;
  	String query = "";
  	try {
  	    dLocal = new DBQueryEngine();
  		dLocal.createConnection(datasourceJndi);
  		query = new StringBuffer("exec ").append(DQMacros.DQGetLogInfoVM).append("(")
  			.append(sqlText(logId)).append(")").toString();
  		
  		// Only the first row is read; any further rows from the info macro are ignored.
  		dLocal.executeQueryMacro(query);
        if (dLocal.next()) {
            String dqIndex = dLocal.getString("DQINDEX");
            String dqrFileId = dLocal.getString("DQR_FILEID");
            String logName = dLocal.getString("DQLOG_NAME");
            String submitUser = dLocal.getString("SUBMIT_USER");
            String submitDept = dLocal.getString("SUBMET_DEPT");
            String dqOwner = dLocal.getString("DQ_OWNER");
            String submitDt = dLocal.getString("SUBMIT_DT");
            String dataDt = dLocal.getString("TX_DATE");
            String logSrc = dLocal.getString("LOG_SRC");
            String dqLogDesc = dLocal.getString("DQLOG_DESC");
            String docs = dLocal.getString("DOCS");
            String workflow = dLocal.getString("WORKFLOW");
            String reason = dLocal.getString("REASON");
            String solutionDesc = dLocal.getString("SOLUTION_DESC");
            String outSource = dLocal.getString("OUTSOURCE");
            String checker = dLocal.getString("checker");  
            String logTypeCd = dLocal.getString("DQLOG_TYPE_CD");
        	String logStatusCd = dLocal.getString("DQLOG_STATUS");
        	String levelCd = dLocal.getString("DQ_LEVEL_CD");
            String cycleCd = dLocal.getString("DWLC_CD");
        	String stageCd = dLocal.getString("STAGE_CD"); 
        	String solveDt = dLocal.getString("SOLVE_DT");

        	// The VO is built only when a row exists, so vo stays null for an unknown id.
        	vo = new DQCheckLogVO();
            vo.setLogId(logId);
            vo.setDqIndex(dqIndex);
            vo.setDqrFileId(dqrFileId);
            vo.setSubmitDept(submitDept);
            vo.setDqOwner(dqOwner);
            vo.setSubmitDt(submitDt);
            vo.setTxDate(dataDt);
            vo.setLogSrc(logSrc);
            vo.setDqLogDesc(dqLogDesc);
            vo.setDocs(docs);
            vo.setWorkflow(workflow);
            vo.setReason(reason);
            vo.setChecker(checker);
            vo.setOutSource(outSource);
            vo.setLogName(logName);
            vo.setLogType(logTypeCd);
            vo.setLogStatus(logStatusCd);
            vo.setLogLevel(levelCd);
            vo.setCycleCd(cycleCd);
            vo.setStageCd(stageCd);
            vo.setSolutionDesc(solutionDesc);
            vo.setSubmitUser(submitUser);
            vo.setSolveDate(solveDt);
        }
        // For an unknown id the method returns here, so the job lookup never runs; finally still
        // releases the connection.
        if (vo == null) return vo;
        
        String jobIds = "";
        String jobNames = "";
        //获取与质量问题绑定的ETLJOB
        query = new StringBuffer("exec ").append(DQMacros.DQLogGetBindingErrETL).append("(")
              .append(sqlText(logId)).append(",").append(sqlText(verDate)).append(")").toString();
        dLocal.executeQueryMacro(query);
        while(dLocal.next()){
              String errorJobId = dLocal.getString("ETL_JOB_ID");
              String errorJobName = dLocal.getString("JOB_NAME");  
              // Job ids and names are joined with commas in row order; rows (J1, Load A) and (J2,
              // Load B) give jobIds J1,J2 and jobNames Load A,Load B.
              if (jobIds != null && jobIds.length() > 0){
                jobIds = new StringBuffer(jobIds).append(",").append(errorJobId).toString();
                jobNames = new StringBuffer(String.valueOf(jobNames)).append(",").append(errorJobName).toString();
              }else{
                jobIds = errorJobId;
                jobNames = errorJobName;                
              }
        }
        // With no bound rows, both fields are set to empty strings, not null.
        vo.setJobIds(jobIds);
        vo.setJobNames(jobNames);        
  	} catch (Exception e) {
        logger.error(e);
  		throw new DQException(e);
  	} finally {
        if (dLocal != null) dLocal.removeDB();
  	}	
    return vo;
  }
  /**
   * 删除质量问题
   * 
   * <p>
   * 根据给定的问题列表删除指定的质量问题 
   * </p>
   * 
   * @param logIds
   *            要删除的问题id列表
   * @return 返回操作结果，大于0为成功，小于0为失败
   * @throws DQException
   *            DQ异常
   */
  public int delCheckLog(String[] logIds) throws DQException {
      int nResult = -1;
      // Returns -1 without touching the database when the array is null or empty, or when its
      // first element is null; later null elements are still sent, as NULL.
      if (logIds == null || logIds.length < 1 || logIds[0] == null) return nResult;
      DBQueryEngine dLocal = null;
      String query = "";
      try {
          dLocal = new DBQueryEngine();
          dLocal.createConnection(datasourceJndi);
          //逐个删除问题
          for (int i = 0; i < logIds.length; i++) {
              // Each id runs its own delete statement on the one connection; a failure on any id
              // throws, after the statements for earlier ids have already been sent.
              query = new StringBuffer("exec ").append(DQMacros.DQDelLog).append("(")
                  .append(sqlText(logIds[i]))
                  .append(")").toString();
              dLocal.executeUpdate(query);
          }
          // 1 means every statement ran without an exception; row counts from executeUpdate are
          // not examined.
          nResult = 1;
      } catch (Exception e) {
          logger.error(e);
          throw new DQException(e);
      } finally {
          if (dLocal != null) dLocal.removeDB();
      }
      return nResult;
  }
    
  /**
   * 新增质量问题
   * 
   * <p>
   *  新增该质量问题
   * </p>
   * 
   * @param vo
   *            数据质量问题的要新增的信息
   * @return 返回操作结果，大于0为成功，小于0为失败
   * @throws DQException
   *            DQ异常
   */  
  public int addCheckLog(DQCheckLogVO vo) throws DQException {
      int nResult = -1;
      if (vo == null) return nResult;
      DBQueryEngine dLocal = null;
      String query = "";
      String logId = "";
      try {
          dLocal = new DBQueryEngine();
          dLocal.createConnection(datasourceJndi);
          // Autocommit is switched off so that the insert is committed explicitly below.
          dLocal.setAutoCommit(false);
          //执行添加问题
          query = new StringBuffer("exec ").append(DQMacros.DQAddLog).append("(")
              .append(sqlText(vo.getDqIndex()))
              .append(",").append(sqlText(vo.getDqrFileId()))
              .append(",").append(sqlText(vo.getLogName()))
              .append(",").append(sqlText(vo.getSubmitUser()))
              .append(",").append(sqlText(vo.getSubmitDept()))
              .append(",").append(sqlText(vo.getDqOwner()))
              .append(",").append(sqlText(vo.getTxDate()))
              .append(",").append(sqlText(vo.getLogSrc()))
              .append(",").append(sqlText(vo.getDqLogDesc()))
              .append(",").append(sqlText(vo.getDocs()))
              .append(",").append(sqlText(vo.getWorkflow()))
              .append(",").append(sqlText(vo.getReason()))
              .append(",").append(sqlText(vo.getSolutionDesc()))
              .append(",").append(sqlText(vo.getOutSource()))
              .append(",").append(sqlText(vo.getChecker()))
              .append(",").append(sqlNumber(vo.getLogType()))
              .append(",").append(sqlNumber(vo.getLogStatus()))
              .append(",").append(sqlNumber(vo.getLogLevel()))
              .append(",").append(sqlNumber(vo.getCycleCd()))
              .append(",").append(sqlNumber(vo.getStageCd())).toString();
          // A null or empty solve date becomes an unquoted NULL; any other value is quoted as is,
          // without the truncation done in modifyCheckLog.
          if (vo.getSolveDate() !=null && !("").equals(vo.getSolveDate())){
              query = new StringBuffer(query).append(",").append(sqlText(vo.getSolveDate())).append(")").toString();
          }else{
              query = new StringBuffer(query).append(",NULL)").toString();
          }
          // The add macro returns a row, so it is run as a query and its first column, when
          // present, is read into logId.
          dLocal.executeQueryMacro(query);
          if (dLocal.next()) {
                logId = dLocal.getString(1);
          }
          // Commit comes before autocommit is restored; on an exception neither runs and control
          // goes straight to removeDB.
          dLocal.commit();    
          dLocal.setAutoCommit(true);
          nResult = 1;
      } catch (Exception e) {
          logger.error(e);
          throw new DQException(e);
      } finally {
          if (dLocal != null) dLocal.removeDB();
      }
      return nResult;
  }    
  
  /**
   * 修改质量问题
   * 
   * <p>
   * 根据给定的参数更新该质量问题 
   * </p>
   * 
   * @param vo
   *            包含需要修改的信息
   * @return 返回操作结果，大于0为成功，小于0为失败
   * @throws DQException
   *            DQ异常
   */
  public int modifyCheckLog(DQCheckLogVO vo) throws DQException {
      int nResult = -1;
      if (vo == null) return nResult;
      DBQueryEngine dLocal = null;
      String query = "";
      
      try {
          dLocal = new DBQueryEngine();
          dLocal.createConnection(datasourceJndi);
          dLocal.setAutoCommit(false);
          String solveDt = vo.getSolveDate();

          //执行修改质量问题
          if (solveDt !=null && solveDt.length()>19){
              solveDt = solveDt.substring(0,19);
          }          
          // The argument order is that of addCheckLog with the log id in front, 22 arguments in
          // all.
          query = new StringBuffer("exec ").append(DQMacros.DQModifyLog).append("(")
              .append(sqlText(vo.getLogId()))
              .append(",").append(sqlText(vo.getDqIndex()))
              .append(",").append(sqlText(vo.getDqrFileId()))
              .append(",").append(sqlText(vo.getLogName()))
              .append(",").append(sqlText(vo.getSubmitUser()))
              .append(",").append(sqlText(vo.getSubmitDept()))
              .append(",").append(sqlText(vo.getDqOwner()))
              .append(",").append(sqlText(vo.getTxDate()))
              .append(",").append(sqlText(vo.getLogSrc()))
              .append(",").append(sqlText(vo.getDqLogDesc()))
              .append(",").append(sqlText(vo.getDocs()))
              .append(",").append(sqlText(vo.getWorkflow()))
              .append(",").append(sqlText(vo.getReason()))
              .append(",").append(sqlText(vo.getSolutionDesc()))
              .append(",").append(sqlText(vo.getOutSource()))
              .append(",").append(sqlText(vo.getChecker()))
              .append(",").append(sqlNumber(vo.getLogType()) )
              .append(",").append(sqlNumber(vo.getLogStatus()))
              .append(",").append(sqlNumber(vo.getLogLevel()))
              .append(",").append(sqlNumber(vo.getCycleCd()))
              .append(",").append(sqlNumber(vo.getStageCd())).toString();
          if (solveDt != null && !("").equals(solveDt)){
              query = new StringBuffer(query).append(",").append(sqlText(solveDt)).append(")").toString();
          }else{
              query = new StringBuffer(query).append(",NULL)").toString();
          }
          // Unlike addCheckLog this runs as an update, since no result row is read.
          dLocal.executeUpdate(query);
          dLocal.commit();    
          dLocal.setAutoCommit(true);
          nResult = 1;
      } catch (Exception e) {
          logger.error(e);
          throw new DQException(e);
      } finally {
          if (dLocal != null) dLocal.removeDB();
      }
      return nResult;
  }

    /**
      * 设置质量问题影响的etl任务
      *
      * <p>
     * 设置质量问题影响的etl任务
     *  </p>
      *
      * @param logId
      *            质量问题id
      * @param jobId
      *            etl任务id
      * @param txDate
      *            etl任务执行日期
      * @param taskRunTime
      *            etl任务运行次数
     * @return 返回操作结果，大于0为成功，小于0为失败
     * @throws DQException
     *            DQ异常
      */
  public int setErrorEtl(String logId, String jobId, String txDate, String taskRunTime) throws DQException {
      int nResult = -1;
      // Both ids must be non-empty, or -1 is returned before connecting; txDate and taskRunTime
      // may be null and are then sent as NULL.
      if (jobId == null || jobId.length() < 1)  return nResult;
      if (logId == null || logId.length() < 1)  return nResult;

      DBQueryEngine dLocal = null;
      String query = "";
      try {
          dLocal = new DBQueryEngine();
          dLocal.createConnection(datasourceJndi);
          // The macro takes job id, date, run count and then log id, which differs from this
          // method's parameter order.
          query = new StringBuffer("exec ").append(DQMacros.DQLogSetErrETL).append("(")
              .append(sqlText(jobId))
              .append(",").append(sqlText(txDate))
              .append(",").append(sqlText(taskRunTime))
              .append(",").append(sqlText(logId))
              .append(")").toString();
          dLocal.executeUpdate(query);
          nResult = 1;
      } catch (Exception e) {
          logger.error(e);
          throw new DQException(e);
      } finally {
          if (dLocal != null) dLocal.removeDB();
      }
      return nResult;
  }
    
    /**
     * 绑定指定校验结果集
     *
     * <p>
     * 绑定指定校验结果集
     *  </p>
     *
     * @param logId
     *            质量问题id
     * @param dqId
     *            校验结果集id
     * @param txDate
     *            校验结果日期
     * @param taskRunTime
     *            执行次数
     * @return 返回操作结果，大于0为成功，小于0为失败
     * @throws DQException
     *            DQ异常
     */
  public int setRunResult(String logId,String dqId, String txDate, String taskRunTime) throws DQException {
      int nResult = -1;
      // Both ids must be non-empty, or -1 is returned before connecting; a null date or run count
      // is sent as NULL.
      if (dqId == null || dqId.length() < 1)  return nResult;
      if (logId == null || logId.length() < 1)  return nResult;

      DBQueryEngine dLocal = null;
      String query = "";
      try {
          dLocal = new DBQueryEngine();
          dLocal.createConnection(datasourceJndi);
          // Unlike setErrorEtl, the log id comes first here, followed by result id, date and run
          // count.
          query = new StringBuffer("exec ").append(DQMacros.DQLogBindResult).append("(")
              .append(sqlText(logId))
              .append(",").append(sqlText(dqId))
              .append(",").append(sqlText(txDate))
              .append(",").append(sqlText(taskRunTime))
              .append(")").toString();
          dLocal.executeUpdate(query);
          nResult = 1;
      } catch (Exception e) {
          logger.error(e);
          throw new DQException(e);
      } finally {
          if (dLocal != null) dLocal.removeDB();
      }
      return nResult;
  }

  /**
   * Wraps the value in single quotes and doubles each single quote inside it, so ab'c becomes
   * 'ab''c'; null becomes the unquoted word NULL.
   */
  private static String sqlText(String value) {
      return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
  }

  /**
   * A numeric string comes back trimmed, so " 12 " gives 12, and null gives the word null. An
   * empty or blank value, or the text null in any case, comes back trimmed as is. Anything else is
   * parsed with BigDecimal only to reject it: 1a throws NumberFormatException, which every
   * caller's catch turns into DQException.
   */
  private static String sqlNumber(String value) {
      if (value == null) return "null";
      String v = value.trim();
      if (v.length() == 0 || "null".equalsIgnoreCase(v)) return v;
      new java.math.BigDecimal(v);
      return v;
  }
   
}
