/*
 * Struts dispatch handlers for data-quality check types: listing, ID lookup, add, modify and
 * delete. Each handler reads request parameters, makes a new DQCheckTypeDAO, and publishes the DAO
 * result as a request attribute, with the text of any caught exception under
 * DQConstants.CURR_MESSAGE, then returns a named forward. DAO exceptions are logged and turned
 * into message text rather than thrown. Add and modify build the same DQCheckTypeVO from the same
 * parameters, but only add first looks the ID up through checkTypeId. The version date from
 * MetadataUtil.getVerDate goes to the list, ID check, add check and delete calls; modify does not
 * pass it.
 */
package com.pribedex.engine.dq.ui.actions;

import com.pribedex.auth.user.UserVO;
import com.pribedex.engine.dq.constants.DQConstants;
import com.pribedex.engine.dq.dao.DQCheckTypeDAO;
import com.pribedex.engine.dq.vo.DQCheckTypeVO;
import com.pribedex.engine.metadata.util.MetadataUtil;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DQCheckTypeManageAction extends CommonDispatchAction
{
	private Logger logger = Logger.getLogger(DQCheckTypeManageAction.class);

	/**
	 * Lists check types matching four optional filters; each filter is passed to the DAO exactly
	 * as read, so an absent parameter arrives as null.
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response)  throws Exception
	{
		String searchName = request.getParameter("searchName");
		String classCd = request.getParameter("classCd");
		String stageCd = request.getParameter("stageCd");
		String bizTecCd = request.getParameter("bizTecCd");
		
	    // The version date is read outside the try block, so a failure here leaves the action as
	    // an exception instead of becoming the message.
	    String verDate = MetadataUtil.getVerDate(request);
		List list = null;
		DQCheckTypeDAO dao = null;
		String msg = "";
		try{
			dao = new DQCheckTypeDAO();
			
		    list = dao.getCheckTypeList(verDate,searchName, classCd, stageCd, bizTecCd);
		}catch (Exception e){
			logger.error(e);
			msg = e+"";
		}

        // If the DAO threw, list is still null and null is stored here and in the session, so the
        // view gets null datas together with the exception text.
        request.setAttribute("datas", list);
        // The session copy outlives this request and is replaced on the next search in the same
        // session.
        request.getSession().setAttribute("datas", list);
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        
    	return mapping.findForward("search");
	}

	/**
	 * Publishes the raw DAO count for one ID as a string; when the DAO throws, checkResult stays
	 * "-1" and the message is non-empty.
	 */
	public ActionForward checkId(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response)  throws Exception
	{
		String checkTypeId = request.getParameter("checkTypeId");
		
		String verDate = MetadataUtil.getVerDate(request);
		String msg = "";
		DQCheckTypeDAO dao = null;
		int nResult = -1;
		try{
			dao = new DQCheckTypeDAO();
			
            nResult = dao.checkTypeId(checkTypeId,verDate);
		}catch (Exception e){
			logger.error(e);
			msg = e+"";
		}

        request.setAttribute("checkResult", nResult+"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        
    	return mapping.findForward("checkId");
	}
	/**
	 * Creates a check type, but first runs the same ID lookup as checkId and stops early if it
	 * returns zero or more.
	 */
	public ActionForward addCheckType(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String userId = "";
		// Without a logged-in user in the session the author ID is the empty string, not null.
		UserVO userVO = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
		if (userVO != null)
		{
			userId = userVO.getUserId();
		}
		
		String checkTypeId = request.getParameter("checkTypeId");
		String checkTypeName = request.getParameter("checkTypeName");
		String checkTypeDesc = request.getParameter("checkTypeDesc");
		String classCd = request.getParameter("classCd");
		String stageCd = request.getParameter("stageCd");
		String bizTecCd = request.getParameter("bizTecCd");

		// The ID, name, description, three codes and result1 to result10 keep null when absent;
		// only the SQL text and setting fields below are turned into empty strings.
		String result1 = request.getParameter("result1");
		String result2 = request.getParameter("result2");
		String result3 = request.getParameter("result3");
		String result4 = request.getParameter("result4");
		String result5 = request.getParameter("result5");
		String result6 = request.getParameter("result6");
		String result7 = request.getParameter("result7");
		String result8 = request.getParameter("result8");
		String result9 = request.getParameter("result9");
		String result10 = request.getParameter("result10");

		String createErrorTableSql = request.getParameter("createErrorTableSql");
		if(createErrorTableSql==null)
			createErrorTableSql = "";

		String setting1 = request.getParameter("setting1");
		if(setting1==null)
			setting1 = "";

		String setting2 = request.getParameter("setting2");
		if(setting2==null)
			setting2 = "";

		String setting3 = request.getParameter("setting3");
		if(setting3==null)
			setting3 = "";

		String setting4 = request.getParameter("setting4");
		if(setting4==null)
			setting4 = "";

		String setting5 = request.getParameter("setting5");
		if(setting5==null)
			setting5 = "";

		String setting6 = request.getParameter("setting6");
		if(setting6==null)
			setting6 = "";

		String setting7 = request.getParameter("setting7");
		if(setting7==null)
			setting7 = "";

		String setting8 = request.getParameter("setting8");
		if(setting8==null)
			setting8 = "";

        String sqlTemplate = request.getParameter("sqlTemplate");
        if(sqlTemplate==null)
            sqlTemplate = "";

		
		DQCheckTypeVO vo = new DQCheckTypeVO();
		vo.setCheckTypeId(checkTypeId);
		vo.setCheckTypeName(checkTypeName);
		vo.setCheckTypeDesc(checkTypeDesc);
		vo.setClassCd(classCd);
		vo.setStageCd(stageCd);
		vo.setBizTecCd(bizTecCd);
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
		vo.setCreateErrorTableSql(createErrorTableSql);
		vo.setSqlTemplate(sqlTemplate);
		vo.setSetting1(setting1);
		vo.setSetting2(setting2);
		vo.setSetting3(setting3);
		vo.setSetting4(setting4);
		vo.setSetting5(setting5);
		vo.setSetting6(setting6);
		vo.setSetting7(setting7);
		vo.setSetting8(setting8);
		vo.setAuthorId(userId);
		
		DQCheckTypeDAO dao = null;
		int nResult = -1;
		String msg="";
		try{
			dao = new DQCheckTypeDAO();
			// Unlike search, the version date is read inside the try, so its failure becomes the
			// message.
			String verDate = MetadataUtil.getVerDate(request);
			
	        nResult = dao.checkTypeId(checkTypeId,verDate);
	        
	        // Any non-negative lookup result aborts the insert and answers through the checkId
	        // forward; for example 0 or 1 stops here, while -1 proceeds to addCheckType.
	        if(nResult>=0)
	        {
	            request.setAttribute("checkResult", nResult+"");
	            request.setAttribute(DQConstants.CURR_MESSAGE, msg);
	        	return mapping.findForward("checkId");
	        }
			
			// The insert result replaces the lookup result, so addResult reports the insert, not
			// the lookup.
			nResult = dao.addCheckType(vo);
		}catch (Exception e){
			logger.error(e);
			msg = e+"";
		}
		
        // After an exception addResult is the last value nResult held: -1 if the lookup threw, or
        // the negative lookup value if the insert threw.
        request.setAttribute("addResult", nResult+"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        
    	return mapping.findForward("addCheckType");
	}
	
	/**
	 * Updates a check type from the same parameter set as addCheckType, with no existence lookup
	 * and no version date.
	 */
	public ActionForward modCheckType(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String userId = "";
		UserVO userVO = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
		if (userVO != null)
		{
			userId = userVO.getUserId();
		}
		
		String checkTypeId = request.getParameter("checkTypeId");
		String checkTypeName = request.getParameter("checkTypeName");
		String checkTypeDesc = request.getParameter("checkTypeDesc");
		String classCd = request.getParameter("classCd");
		String stageCd = request.getParameter("stageCd");
		String bizTecCd = request.getParameter("bizTecCd");

		String result1 = request.getParameter("result1");
		String result2 = request.getParameter("result2");
		String result3 = request.getParameter("result3");
		String result4 = request.getParameter("result4");
		String result5 = request.getParameter("result5");
		String result6 = request.getParameter("result6");
		String result7 = request.getParameter("result7");
		String result8 = request.getParameter("result8");
		String result9 = request.getParameter("result9");
		String result10 = request.getParameter("result10");

		// Same defaulting as in addCheckType: SQL text and settings become "" when absent, other
		// fields may stay null.
		String createErrorTableSql = request.getParameter("createErrorTableSql");
		if(createErrorTableSql==null)
			createErrorTableSql = "";
		
		String setting1 = request.getParameter("setting1");
		if(setting1==null)
			setting1 = "";

		String setting2 = request.getParameter("setting2");
		if(setting2==null)
			setting2 = "";

		String setting3 = request.getParameter("setting3");
		if(setting3==null)
			setting3 = "";

		String setting4 = request.getParameter("setting4");
		if(setting4==null)
			setting4 = "";

		String setting5 = request.getParameter("setting5");
		if(setting5==null)
			setting5 = "";

		String setting6 = request.getParameter("setting6");
		if(setting6==null)
			setting6 = "";

		String setting7 = request.getParameter("setting7");
		if(setting7==null)
			setting7 = "";

		String setting8 = request.getParameter("setting8");
		if(setting8==null)
			setting8 = "";

        String sqlTemplate = request.getParameter("sqlTemplate");
        if(sqlTemplate==null)
            sqlTemplate = "";
        
		DQCheckTypeVO vo = new DQCheckTypeVO();
		vo.setCheckTypeId(checkTypeId);
		vo.setCheckTypeName(checkTypeName);
		vo.setCheckTypeDesc(checkTypeDesc);
		vo.setClassCd(classCd);
		vo.setStageCd(stageCd);
		vo.setBizTecCd(bizTecCd);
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
		vo.setCreateErrorTableSql(createErrorTableSql);
		vo.setSqlTemplate(sqlTemplate);
		vo.setSetting1(setting1);
		vo.setSetting2(setting2);
		vo.setSetting3(setting3);
		vo.setSetting4(setting4);
		vo.setSetting5(setting5);
		vo.setSetting6(setting6);
		vo.setSetting7(setting7);
		vo.setSetting8(setting8);
		vo.setAuthorId(userId);
		
		DQCheckTypeDAO dao = null;
		int nResult = -1;
		String msg="";
		try{
			dao = new DQCheckTypeDAO();
			
	        // A thrown exception leaves nResult at -1.
	        nResult = dao.modifyCheckType(vo);
		}catch (Exception e){
			logger.error(e);
			msg = e+"";
		}
		
        // Reports under addResult and forwards to addCheckType, so add and modify share one result
        // view.
        request.setAttribute("addResult", nResult+"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
        
    	return mapping.findForward("addCheckType");
	}

	/**
	 * Deletes one or many check types in a single DAO call.
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String[] checkTypeIds = null;
		
		checkTypeIds = request.getParameterValues("checkTypeId");
		// With no checkTypeId values the single selId parameter is used; if selId is absent too,
		// the array holds one null element that is still sent to the DAO.
		if(checkTypeIds==null||checkTypeIds.length<1)
		{
			checkTypeIds = new String[1];
			String checkTypeId = request.getParameter("selId");
			checkTypeIds[0] = checkTypeId;
		}
		
		// Read outside the try, so a failure here is thrown out of the action.
		String verDate = MetadataUtil.getVerDate(request);
		DQCheckTypeDAO dao = null;
		int nResult = -1;
		String msg="";
		try{
			dao = new DQCheckTypeDAO();
			
	        nResult = dao.delCheckType(checkTypeIds,verDate);
		}catch (Exception e){
			logger.error(e);
			msg = e+"";
		}
		
        // Holds -1 when the DAO threw, otherwise the DAO's returned count.
        request.setAttribute("delResult", nResult+"");
        request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		
    	return mapping.findForward("delCheckType");
	}
}
