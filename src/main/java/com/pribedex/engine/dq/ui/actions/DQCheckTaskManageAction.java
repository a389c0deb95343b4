/*
 * Struts action methods for managing data quality check tasks: searching, deleting, configuring,
 * starting, stopping, immediate runs, adding, modifying and viewing run information. Each handler
 * reads request parameters and, in most cases, the version date from MetadataUtil.getVerDate, then
 * makes a new DQCheckTaskDAO and calls one DAO method inside a try block. Exceptions are logged,
 * not rethrown; the exception text goes under DQConstants.CURR_MESSAGE, and any integer result
 * keeps its initial -1. The result is stored as a string request attribute and the handler returns
 * a named forward. search and searchRunInfo also write "datas" (and "titles" or "taskParams") into
 * the session, and both handlers write the same "datas" key.
 */
package com.pribedex.engine.dq.ui.actions;

import com.pribedex.auth.user.UserVO;
import com.pribedex.engine.dq.constants.DQConstants;
import com.pribedex.engine.dq.dao.DQCheckTaskDAO;
import com.pribedex.engine.dq.vo.DQCheckTaskVO;
import com.pribedex.engine.metadata.util.MetadataUtil;
import com.pribedex.ui.actions.CommonDispatchAction;
import com.pribedex.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DQCheckTaskManageAction extends CommonDispatchAction {
	
    /**
     * Every handler reports caught DAO failures here; the failure reaches the user only through
     * the message attribute.
     */
    private Logger logger=Logger.getLogger(DQCheckTaskManageAction.class);
	
	/**
	 * 根据查询条件查询符合条件的数据质量检查任务
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception
	{
		// Missing parameters arrive as null and are passed to the DAO unchanged; no defaulting
		// happens here.
		String taskName = request.getParameter("taskName");
		String taskType = request.getParameter("taskType");
		String stage = request.getParameter("stage");
		String level = request.getParameter("level");
		String status = request.getParameter("status");
		String eStatus = request.getParameter("eStatus");
		String tmpResult = request.getParameter("tmpResult");
		
		String verDate = MetadataUtil.getVerDate(request);
		
		// Java string concatenation turns null parts into the text "null". For example, a request
		// with only taskName=abc yields "abc,null,null,null,null,null,null".
		String params = taskName+","+taskType+","+stage+","+level+","+status+","+eStatus+","+tmpResult;
		DQCheckTaskDAO dao = null;
		List list = null;
		String msg = "";
		// If the DAO throws, list stays null and both the request and session "datas" are set to
		// null. The page is still forwarded to "search", with the exception message.
		try{
			dao = new DQCheckTaskDAO();
			list = dao.getDQCheckTaskList(verDate,taskName, taskType, stage,level,status,eStatus,tmpResult);
			
		}catch(Exception e){
			logger.error(e);
			msg = e.getMessage();
		}
		
		//设置属性，传递给目标显示页面
		request.setAttribute("datas", list);
		
		//由于结果数据在保存任务时要使用原来的页来跳转，所以将查询结果放到session中
		request.getSession().setAttribute("datas", list);
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		
		//将当前检索的条件，放到session中，便于数据检查任务保存后重新查询
		request.getSession().setAttribute("taskParams", params);
		return mapping.findForward("search");
	}
	
	
	/**
	 * 删除数据质量检查任务
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String[] dqIds = null;
		// This is null when no dqId parameter was sent, which sends control to the fallback below.
		dqIds = request.getParameterValues("dqId");
		//当从任务查询页删除时，用getParameterValues得到dqId；
		//当从任务定义页中，删除该条任务时，用getParameter通过selId得到dqId；
		if( dqIds == null || dqIds.length<1){
			dqIds = new String[1];
			String dqId = request.getParameter("selId");
			dqIds[0] = dqId;
		}
		
		String verDate = MetadataUtil.getVerDate(request);
		DQCheckTaskDAO dao = null;
		// -1 reaches the page as "delResult" whenever delCheckTask throws, because the assignment
		// below is then skipped.
		int nResult = -1;
		String msg = "";
		try{
			dao = new DQCheckTaskDAO();
			nResult = dao.delCheckTask(dqIds,verDate); 
		}catch(Exception e){
			logger.error(e);
			// e+"" uses the exception's toString, which includes the class name. Handlers that use
			// getMessage can store null here instead.
			msg = e+"";
		}
		
		request.setAttribute("delResult", nResult+"");
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("delTask");
	}
	
	/**
	 * 更新调度时间，运行方式等数据质量检查任务设置
	 */
	public ActionForward config(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String dqIds = request.getParameter("dqIds");
		String[] dqIdArray = null;
		// With an absent or empty dqIds parameter, dqIdArray stays null and null is passed to
		// setCheckTask.
		if(dqIds != null && dqIds.length()>0){
			// The ids arrive as one comma-separated parameter, for example "3,7", and are split
			// with StringUtil.stringToArray.
			dqIdArray = StringUtil.stringToArray(dqIds, ",");
		}
		// The request names ("level", "reclog") differ from the local names, so form field names
		// must match these strings.
		String errorLevel = request.getParameter("level");
		String recLog= request.getParameter("reclog");
		String intervalCd = request.getParameter("intervalCd");
		String intervalNum = request.getParameter("intervalNum");
		
		String verDate = MetadataUtil.getVerDate(request);
		
		DQCheckTaskDAO dao = null;
		int nResult = -1;
		String msg = "";
		try{
			dao = new DQCheckTaskDAO();
			nResult = dao.setCheckTask(verDate, dqIdArray, errorLevel,recLog,intervalCd,intervalNum);
		}catch(Exception e){
			logger.error(e);
			msg = e.getMessage();
		}
		
		request.setAttribute("setResult", nResult+"");
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("setTask");
	}
	
	/**
	 * 手工立即启动任务
	 */
	public ActionForward immeStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String dqIds = request.getParameter("dqIds");
		// With no ids, the handler forwards to "error" and never reaches the DAO or the session
		// user lookup.
		if(dqIds != null && dqIds.length()>=1){
			String[] dqIdArray = StringUtil.stringToArray(dqIds, ",");
			
			String verDate = MetadataUtil.getVerDate(request);
			
			// The user lookup sits outside the try block and dereferences userVO without a null
			// check. A session without "com.pribedex.UserInfo" therefore makes the handler throw
			// instead of setting a message.
			UserVO userVO = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
    		String userId = userVO.getUserId();
    		
    		// The start and end dates are passed to the DAO as raw strings and may be null.
    		String startDt = request.getParameter("startDate");
    		String endDt = request.getParameter("endDate");
    		
			DQCheckTaskDAO dao = null;
			int nResult = -1;
			String msg = "";
			try{
				dao = new DQCheckTaskDAO();
				nResult = dao.immeStartCheckTask(verDate, dqIdArray, userId,startDt,endDt);
			}catch(Exception e){
				logger.error(e);
				msg = e+"";
			}
			
			request.setAttribute("istartResult", nResult+"");
			request.setAttribute(DQConstants.CURR_MESSAGE, msg);
			return mapping.findForward("istartTask");
		}else{
			return mapping.findForward("error");
		}
	}
	
	/**
	 * 停止运行中的数据质量检查任务
	 * */
	public ActionForward stop(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		// stop reads repeated dqId parameters rather than the comma list used by immeStart and
		// config.
		String[] dqIds = request.getParameterValues("dqId");
		if(dqIds != null && dqIds.length >= 1){
			String verDate = MetadataUtil.getVerDate(request);
			DQCheckTaskDAO dao = null;
			int nResult = -1;
			String msg = "";
			try{
				dao = new DQCheckTaskDAO();
				nResult = dao.stopCheckTask(verDate,dqIds);
			}catch(Exception e){
				logger.error(e);
				msg = e+"";
			}
			request.setAttribute("stopResult",nResult+"");
			request.setAttribute(DQConstants.CURR_MESSAGE,msg);
			return mapping.findForward("stopTask");
		}else{
			return mapping.findForward("error");
		}
	}
	/**
	 * 启动数据质量检查任务
	 * */
	public ActionForward start(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		String[] dqIds = request.getParameterValues("dqId");
	
		// Same guard as stop: an empty or absent dqId list forwards to "error" without calling the
		// DAO.
		if(dqIds != null && dqIds.length >= 1){
			String verDate = MetadataUtil.getVerDate(request);
			DQCheckTaskDAO dao = null;
			int nResult = -1;
			String msg = "";
			try{
				dao = new DQCheckTaskDAO();
				nResult = dao.startCheckTask(verDate,dqIds);
			}catch(Exception e){
				logger.error(e);
				msg = e.getMessage();
			}
			request.setAttribute("startResult",nResult+"");
			request.setAttribute(DQConstants.CURR_MESSAGE,msg);
			return mapping.findForward("startTask");
		}else{
			return mapping.findForward("error");
		}
	}
	/**
	 * 添加数据质量检查任务
	 */
	public ActionForward addTask(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String taskName = request.getParameter("taskName");
		String taskDesc = request.getParameter("taskDesc");
		
		String checkObjId = request.getParameter("checkObjId");
		
		String checkTypeId = request.getParameter("checkTypeId");
		
		String etlJobId = request.getParameter("etlJobId");
		String errorlevel = request.getParameter("errorlevel");
		String intervalCd = request.getParameter("intervalCd");
		String intervalNum = request.getParameter("intervalNum");
		String reclog = request.getParameter("reclog");
		String tmpResultTable = request.getParameter("tmpResultTable");
		String keepRecords = request.getParameter("keepRecords");
		String keepDays = request.getParameter("keepDays");
		
		String sqlparam1 = request.getParameter("sqlparam1");
		// Each of the eight SQL parameters is normalised from null to "", so the VO never holds
		// null for them. The other fields may still be null.
		if(sqlparam1==null) sqlparam1="";
		String sqlparam2 = request.getParameter("sqlparam2");
		if(sqlparam2==null) sqlparam2="";
		String sqlparam3 = request.getParameter("sqlparam3");
		if(sqlparam3==null) sqlparam3="";
		String sqlparam4 = request.getParameter("sqlparam4");
		if(sqlparam4==null) sqlparam4="";
		String sqlparam5 = request.getParameter("sqlparam5");
		if(sqlparam5==null) sqlparam5="";
		String sqlparam6 = request.getParameter("sqlparam6");
		if(sqlparam6==null) sqlparam6="";
		String sqlparam7 = request.getParameter("sqlparam7");
		if(sqlparam7==null) sqlparam7="";
		String sqlparam8 = request.getParameter("sqlparam8");
		if(sqlparam8==null) sqlparam8="";
		
		
		//获得用户ID
		String userId = "";
		UserVO userVO = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
		if(userVO!=null) userId = userVO.getUserId();
		
		
		DQCheckTaskVO vo = new DQCheckTaskVO();
		vo.setTaskName(taskName);
		vo.setTaskDesc(taskDesc);
		vo.setCheckObjId(checkObjId);
		vo.setCheckTypeId(checkTypeId);
		vo.setEtlJobId(etlJobId);
		vo.setErrorlevel(errorlevel);
		vo.setIntervalCd(intervalCd);
		vo.setIntervalNum(intervalNum);
		vo.setReclog(reclog);
		vo.setTmpResultTable(tmpResultTable);
		vo.setKeepRecords(keepRecords);
		vo.setKeepDays(keepDays);
		vo.setSqlparam1(sqlparam1);
		vo.setSqlparam2(sqlparam2);
		vo.setSqlparam3(sqlparam3);
		vo.setSqlparam4(sqlparam4);
		vo.setSqlparam5(sqlparam5);
		vo.setSqlparam6(sqlparam6);
		vo.setSqlparam7(sqlparam7);
		vo.setSqlparam8(sqlparam8);
		vo.setEditor(userId);
		
		
		DQCheckTaskDAO dao = null;
		int nResult = -1;
		String msg = "";
		try{
			dao = new DQCheckTaskDAO();
			// A return of -1 from addCheckTask cannot be told apart from the initial -1 set when
			// it throws; only the message differs.
			nResult = dao.addCheckTask(vo);
		}catch(Exception e){
			logger.error(e);
			msg = e.getMessage();
		}
		
		request.setAttribute("addResult", nResult+"");
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("addTask");
	}
	
	/**
	 * 修改数据质量检查任务
	 */
	public ActionForward modifyTask(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Unlike addTask, this handler sets taskId and never sets the editor on the VO.
		String taskId = request.getParameter("taskId");
		String taskName = request.getParameter("taskName");
		String taskDesc = request.getParameter("taskDesc");
		
		String checkObjId = request.getParameter("checkObjId");
		
		String checkTypeId = request.getParameter("checkTypeId");
		
		String etlJobId = request.getParameter("etlJobId");
		String errorlevel = request.getParameter("errorlevel");
		String intervalCd = request.getParameter("intervalCd");
		String intervalNum = request.getParameter("intervalNum");
		String reclog = request.getParameter("reclog");
		String tmpResultTable = request.getParameter("tmpResultTable");
		String keepRecords = request.getParameter("keepRecords");
		String keepDays = request.getParameter("keepDays");
		
		String sqlparam1 = request.getParameter("sqlparam1");
		if(sqlparam1==null) sqlparam1="";
		String sqlparam2 = request.getParameter("sqlparam2");
		if(sqlparam2==null) sqlparam2="";
		String sqlparam3 = request.getParameter("sqlparam3");
		if(sqlparam3==null) sqlparam3="";
		String sqlparam4 = request.getParameter("sqlparam4");
		if(sqlparam4==null) sqlparam4="";
		String sqlparam5 = request.getParameter("sqlparam5");
		if(sqlparam5==null) sqlparam5="";
		String sqlparam6 = request.getParameter("sqlparam6");
		if(sqlparam6==null) sqlparam6="";
		String sqlparam7 = request.getParameter("sqlparam7");
		if(sqlparam7==null) sqlparam7="";
		String sqlparam8 = request.getParameter("sqlparam8");
		if(sqlparam8==null) sqlparam8="";
		
		
		DQCheckTaskVO vo = new DQCheckTaskVO();
		vo.setTaskId(taskId);
		vo.setTaskName(taskName);
		vo.setTaskDesc(taskDesc);
		vo.setCheckObjId(checkObjId);
		vo.setCheckTypeId(checkTypeId);
		vo.setEtlJobId(etlJobId);
		vo.setErrorlevel(errorlevel);
		vo.setIntervalCd(intervalCd);
		vo.setIntervalNum(intervalNum);
		vo.setReclog(reclog);
		vo.setTmpResultTable(tmpResultTable);
		vo.setKeepRecords(keepRecords);
		vo.setKeepDays(keepDays);
		vo.setSqlparam1(sqlparam1);
		vo.setSqlparam2(sqlparam2);
		vo.setSqlparam3(sqlparam3);
		vo.setSqlparam4(sqlparam4);
		vo.setSqlparam5(sqlparam5);
		vo.setSqlparam6(sqlparam6);
		vo.setSqlparam7(sqlparam7);
		vo.setSqlparam8(sqlparam8);
		
		DQCheckTaskDAO dao = null;
		int nResult = -1;
		String msg = "";
		try{
			dao = new DQCheckTaskDAO();
			nResult = dao.modCheckTask(vo);
		}catch(Exception e){
			logger.error(e);
			msg = e.getMessage();
		}
		
		// Modification reuses the "addResult" attribute and the "addTask" forward, so add and
		// modify share one result page.
		request.setAttribute("addResult", nResult+"");
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("addTask");
	}
	
	
	/**
	 * 查询每次调度的运行信息
	 */
	public ActionForward searchRunInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception
	{
		// The date arrives under the parameter name "dataDate".
		String jobId = request.getParameter("jobId");
		String dataDt = request.getParameter("dataDate");
		String logLevel = request.getParameter("logLevel");

		String verDate = MetadataUtil.getVerDate(request);
		
		DQCheckTaskDAO dao = null;
		HashMap map = null;
		String msg = "";
		try{
			dao = new DQCheckTaskDAO();
			// The map is read under the keys "TITLE" and "VALUE", each cast to a List. A value of
			// another type would throw ClassCastException, which the catch below turns into a
			// message.
			map = dao.getDQTaskRunInfo(jobId, dataDt,logLevel,verDate);
			
			// When the DAO returns null, no title, data or jobId attributes are set; only the
			// message attribute follows.
			if (map != null){
				List titleList = (List)map.get("TITLE");
				List valueList = (List)map.get("VALUE");
				
				//设置属性，传递给目标显示页面
				request.setAttribute("titles", titleList);
				request.setAttribute("datas", valueList);
				//设置当前查询的jobId
				request.setAttribute("jobId", jobId);
				
				// These overwrite the session "datas" list left by search, so a later page reading
				// the session sees the run-info rows.
				request.getSession().setAttribute("titles", titleList);
				request.getSession().setAttribute("datas", valueList);
			}
		}catch(Exception e){
			logger.error(e);
			// On failure the message holds the exception's toString, and any attributes already
			// set above stay in place.
			msg = e+"";
		}
		
		//设置属性，传递给目标显示页面
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("searchRunInfo");
	}
	
}
