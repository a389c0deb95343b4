/*
 * Handles check-log requests. Each handler reads its inputs from request parameters, creates a new
 * DQCheckLogDAO, makes one DAO call and stores the outcome on the request before returning a named
 * forward from the mapping. Handlers share no state apart from the logger. DAO exceptions are
 * caught and logged, and their text goes under DQConstants.CURR_MESSAGE. The result code then
 * stays at -1, or the list stays null, so the target page still renders and can show the error.
 * Numeric results are stored as strings under "addResult", "delResult" or "setResult".
 */
package com.pribedex.engine.dq.ui.actions;

import com.pribedex.engine.dq.constants.DQConstants;
import com.pribedex.engine.dq.dao.DQCheckLogDAO;
import com.pribedex.engine.dq.vo.DQCheckLogVO;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DQCheckLogManageAction extends CommonDispatchAction

{
	/**
	 * Log4j logger for this class; it only records exceptions caught from the DAO before they
	 * become a page message.
	 */
	private Logger logger;
	
	public DQCheckLogManageAction()
	{
        logger = Logger.getLogger(DQCheckLogManageAction.class);
	}	
	 /**
     * 
     * Default search method
     *
     * @param mapping the ActionMapping instance
     * @param form The ActionForm instance
     * @param request The HttpServletRequest instance
     * @param response The HttpServletResponse instance
     * @return The "search" ActionForward
     * @throws Exception
     */
    public ActionForward search(ActionMapping mapping, ActionForm form, 
                                    HttpServletRequest request,
                                    HttpServletResponse response)
        throws Exception
    {
        // Search filters. A parameter that is absent arrives as null and is passed to the DAO
        // unchanged.
        String  searchName = request.getParameter("searchName");
        String  dataDate = request.getParameter("dataDate");
 
        String  logStatus = request.getParameter("logStatus");
        String  logLevel = request.getParameter("logLevel");
        String  logType = request.getParameter("logType");
        String  classCd = request.getParameter("classCd");

        List   list = null;
        DQCheckLogDAO dao = null;
        String msg = "";
        
        try {
            dao = new DQCheckLogDAO();
            // The argument order differs from the order in which the parameters were read: status
            // is second and date third. Keep this call aligned with getCheckLogList's signature
            // when adding a filter.
            list = dao.getCheckLogList(searchName,logStatus,dataDate,logLevel,classCd,logType);
        } catch (Exception e) {
            logger.error(e);
            msg = e.getMessage();
        }        

        request.setAttribute("datas",list);
        // The list is also kept in the session, so it outlives this request. A later failed search
        // overwrites it with null.
        request.getSession().setAttribute("datas",list);
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward("search");

    }
    
    /**
     * Add a check log
     * @param mapping the ActionMapping instance
     * @param form The ActionForm instance
     * @param request The HttpServletRequest instance
     * @param response The HttpServletResponse instance
     * @return The "addLog" ActionForward
     * @throws Exception
     */
    public ActionForward addCheckLog(ActionMapping mapping, ActionForm form, 
                                     HttpServletRequest request,
                                     HttpServletResponse response)
        throws Exception
    {
        // Every field comes from a plain request parameter. An absent parameter is null and is
        // copied into the VO without any check.
        String  logName = request.getParameter("logName");
        String  dqIndex = request.getParameter("dqIndex");
        String  dqrFileId = request.getParameter("dqrFileId");
        String  submitUser = request.getParameter("submitUser");
        String  submitDept = request.getParameter("submitDept");
        String  dqOwner = request.getParameter("dqOwner");
        String  submitDt = request.getParameter("submitDt");
        String  txDate = request.getParameter("txDate");
        String  logSrc = request.getParameter("logSrc");
        String  dqLogDesc = request.getParameter("dqLogDesc");
        String  docs = request.getParameter("docs");
        String  workflow = request.getParameter("workflow");
        String  reason = request.getParameter("reason");
        String  solutionDesc = request.getParameter("solutionDesc");
        String  outSource = request.getParameter("outSource");
        String  checker = request.getParameter("checker");
        String  logType = request.getParameter("logType");
        String  logStatus = request.getParameter("logStatus");
        String  logLevel = request.getParameter("logLevel");
        String  cycleCd = request.getParameter("cycleCd");
        String  stageCd = request.getParameter("stageCd");
        String  solveDate = request.getParameter("solveDate");
        String  jobIds = request.getParameter("jobIds");
        
 
        // No logId is set here; the DAO's addCheckLog is left to create the record's identity.
        DQCheckLogVO  vo = new DQCheckLogVO();
        vo.setLogName(logName);
        vo.setDqIndex(dqIndex);
        vo.setDqrFileId(dqrFileId);
        vo.setSolveDate(solveDate);
        vo.setSubmitUser(submitUser);
        vo.setSubmitDept(submitDept);
        vo.setDqOwner(dqOwner);
        vo.setSubmitDt(submitDt);
        vo.setTxDate(txDate);
        vo.setLogSrc(logSrc);
        vo.setDqLogDesc(dqLogDesc);
        vo.setDocs(docs);
        vo.setWorkflow(workflow);
        vo.setReason(reason);
        vo.setOutSource(outSource);
        vo.setChecker(checker);
        vo.setLogType(logType);
        vo.setLogStatus(logStatus);
        vo.setLogLevel(logLevel);
        vo.setCycleCd(cycleCd);
        vo.setStageCd(stageCd);
        vo.setSolutionDesc(solutionDesc);
        vo.setJobIds(jobIds);
        
        DQCheckLogDAO dao = null;
        // -1 means the DAO call did not complete. If addCheckLog throws, the page sees "-1"
        // together with the message.
        int nResult = -1;
        String  msg = "";
        try {
            dao = new DQCheckLogDAO();
            nResult = dao.addCheckLog(vo);
        } catch (Exception e) {
            logger.error(e);
            msg = e.getMessage();
        }
        
        // Concatenation turns the int into a string, for example 1 becomes "1", which the page
        // reads under "addResult".
        request.setAttribute("addResult", nResult +"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward("addLog");
    }
    
    /**
     * Modify a check log
     * @param mapping the ActionMapping instance
     * @param form The ActionForm instance
     * @param request The HttpServletRequest instance
     * @param response The HttpServletResponse instance
     * @return The "addLog" ActionForward
     * @throws Exception
     */
    public ActionForward modCheckLog(ActionMapping mapping, ActionForm form, 
                                     HttpServletRequest request,
                                     HttpServletResponse response)
        throws Exception
    {
       // Takes the same parameters as addCheckLog plus logId, which selects the record that
       // modifyCheckLog changes.
       String logId = request.getParameter("logId");
        String  logName = request.getParameter("logName");
        String  dqIndex = request.getParameter("dqIndex");
        String  dqrFileId = request.getParameter("dqrFileId");
        String  submitUser = request.getParameter("submitUser");
        String  submitDept = request.getParameter("submitDept");
        String  dqOwner = request.getParameter("dqOwner");
        String  submitDt = request.getParameter("submitDt");
        String  txDate = request.getParameter("txDate");
        String  logSrc = request.getParameter("logSrc");
        String  dqLogDesc = request.getParameter("dqLogDesc");
        String  docs = request.getParameter("docs");
        String  workflow = request.getParameter("workflow");
        String  reason = request.getParameter("reason");
        String  solutionDesc = request.getParameter("solutionDesc");
        String  outSource = request.getParameter("outSource");
        String  checker = request.getParameter("checker");
        String  logType = request.getParameter("logType");
        String  logStatus = request.getParameter("logStatus");
        String  logLevel = request.getParameter("logLevel");
        String  cycleCd = request.getParameter("cycleCd");
        String  stageCd = request.getParameter("stageCd");
        String  solveDate = request.getParameter("solveDate");
        String  jobIds = request.getParameter("jobIds");
        
         DQCheckLogVO  vo = new DQCheckLogVO();
        // logId is the only field that addCheckLog does not set; the other fields are copied from
        // the same parameter names.
        vo.setLogId(logId);
        vo.setDqIndex(dqIndex);
        vo.setDqrFileId(dqrFileId);
        vo.setLogName(logName);
        vo.setLogType(logType);
        vo.setLogStatus(logStatus);
        vo.setLogLevel(logLevel);
        vo.setCycleCd(cycleCd);
        vo.setStageCd(stageCd);
        vo.setSolutionDesc(solutionDesc);
        vo.setSubmitUser(submitUser);
        vo.setSubmitDept(submitDept);
        vo.setJobIds(jobIds);
        vo.setDqOwner(dqOwner);
        vo.setSubmitDt(submitDt);
        vo.setTxDate(txDate);
        vo.setSolveDate(solveDate);
        vo.setLogSrc(logSrc);
        vo.setDqLogDesc(dqLogDesc);
        vo.setDocs(docs);
        vo.setWorkflow(workflow);
        vo.setReason(reason);
        vo.setOutSource(outSource);
        vo.setChecker(checker);
        
        DQCheckLogDAO dao = null;
        int nResult = -1;
        String  msg = "";
        try {
            dao = new DQCheckLogDAO();
           nResult = dao.modifyCheckLog(vo);
        } catch (Exception e) {
            logger.error(e);
            // Unlike the other handlers, this uses the exception's toString, so the message starts
            // with the exception class name and then gives its text.
            msg = e + "";
        }
        // Uses the same "addResult" key and "addLog" forward as addCheckLog, so one page shows the
        // outcome of both adding and modifying.
        request.setAttribute("addResult", nResult +"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward("addLog");
    }


    /** 
     * Delete checklog
   *    
   * @param mapping the ActionMapping instance
   * @param form The ActionForm instance
   * @param request The HttpServletRequest instance
   * @param response The HttpServletResponse instance
   * @return The "delLog" ActionForward
   */
  public ActionForward delete(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response)
      throws Exception
{
        String[]  logIds = null;
        // getParameterValues collects every logId sent, for example logId=3&logId=7 gives
        // {"3","7"}, so several logs can be deleted in one call.
        logIds  = request.getParameterValues("logId");
        // When no logId is sent, the handler falls back to the single selId parameter. If that is
        // missing too, the array holds one null element, and that null is passed to delCheckLog.
        if(logIds==null || logIds.length < 1){
            logIds  = new String[1];
            String logId = request.getParameter("selId");
            logIds[0] = logId;
        }
      
        DQCheckLogDAO dao = null;
        int nResult = -1;
        String  msg = "";
        try {
            dao = new DQCheckLogDAO();
           nResult = dao.delCheckLog(logIds);
        } catch (Exception e) {
            logger.error(e);
            msg = e.getMessage();
        }
        
        // The delete outcome goes under its own key, "delResult", not "addResult".
        request.setAttribute("delResult", nResult +"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward("delLog");
 }
  
    /** 
     * Set a checklog with ETL problem
   *    
   * @param mapping the ActionMapping instance
   * @param form The ActionForm instance
   * @param request The HttpServletRequest instance
   * @param response The HttpServletResponse instance
   * @return The requested forward, or "setErrorEtl" if none is given
   */
  public ActionForward setErrorEtl(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response)
      throws Exception
{
        // Identifies the log and the job to mark, with the transaction date and run time passed on
        // as given.
        String  jobId = request.getParameter("jobId");
        String  logId = request.getParameter("logId");
        String  txDate = request.getParameter("txDate");
        String  taskRunTime = request.getParameter("taskRunTime");
        String  forward = request.getParameter("forward");
        // The caller may choose the target page. A null or empty "forward" falls back to
        // "setErrorEtl", so any value sent must name a forward defined in this action's mapping.
        if(forward==null||forward.length()<1)
        {
            forward = "setErrorEtl";
        }
        DQCheckLogDAO dao = null;
        int nResult = -1;
        String  msg = "";
        try {
            dao = new DQCheckLogDAO();
           // The DAO takes logId first, then jobId, txDate and taskRunTime, even though jobId was
           // read first.
           nResult = dao.setErrorEtl(logId, jobId,txDate,taskRunTime);
        } catch (Exception e) {
            logger.error(e);
            msg = e.getMessage();
        }
        
        request.setAttribute("setResult", nResult +"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward(forward);
 }
  
  /** 
     * Set a checklog return a result
   *    
   * @param mapping the ActionMapping instance
   * @param form The ActionForm instance
   * @param request The HttpServletRequest instance
   * @param response The HttpServletResponse instance
   * @return The "setRunResult" ActionForward
   */
  public ActionForward setRunResult(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response)
      throws Exception
{
        // Works like setErrorEtl but takes a dqId in place of jobId and always uses a fixed
        // forward.
        String  dqId = request.getParameter("dqId");
        String  logId = request.getParameter("logId");
        String  txDate = request.getParameter("txDate");
        String  taskRunTime = request.getParameter("taskRunTime");

        DQCheckLogDAO dao = null;
        int nResult = -1;
        String  msg = "";
        try {
            dao = new DQCheckLogDAO();
           // The argument order is logId, dqId, txDate, taskRunTime, matching setErrorEtl's order
           // with dqId in the job's position.
           nResult = dao.setRunResult(logId, dqId,txDate,taskRunTime);
        } catch (Exception e) {
            logger.error(e);
            msg = e.getMessage();
        }
        
        // Shares the "setResult" key with setErrorEtl, so pages written for either handler read
        // the code the same way.
        request.setAttribute("setResult", nResult +"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        return mapping.findForward("setRunResult");
 }   
}
