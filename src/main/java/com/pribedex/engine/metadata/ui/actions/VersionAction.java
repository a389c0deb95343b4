/*
 * Struts dispatch actions for metadata versions: deleting and adding a version through VersionDAO,
 * and choosing which version date the session views. The delete and add actions put the DAO result
 * into a request attribute as text, with -1 when the call failed and the exception text under
 * CURR_MESSAGE. The three setters write MetadataConstants.CURR_VERSION_DATE into the session and
 * always report "1" under editVResult, even when nothing was stored.
 */
package com.pribedex.engine.metadata.ui.actions;

import com.pribedex.engine.biz.constants.BizConstants;
import com.pribedex.engine.metadata.constants.MetadataConstants;
import com.pribedex.engine.metadata.dao.VersionDAO;
import com.pribedex.ui.actions.CommonDispatchAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Description:
 * <p>
 * The action implementation for metadata versions.
 * </p>
 *
 */

public class VersionAction extends CommonDispatchAction{
	private Logger logger;
	
	public VersionAction() {
		logger = Logger.getLogger(VersionAction.class);
	}
	
	/**
	 * 删除版本信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delVersion(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String verId = request.getParameter("ver_id");
		VersionDAO dao = null;
		int nResult = -1;
		String msg = "";
		try {
			dao = new VersionDAO();
			// A missing or empty ver_id makes the DAO return -1 without touching the database, the
			// same value reported after an exception.
			nResult = dao.delVersion(verId);
		} catch (Exception e) {
			logger.error(e);
			msg = e+"";
		}
		
		request.setAttribute("delVResult", nResult+"" );
		request.setAttribute(MetadataConstants.CURR_MESSAGE, msg);		
		return mapping.findForward("delVResult");
	}

	
	/**
	 * 添加版本信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addVersion(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String verId = request.getParameter("ver_id");
		String verDesc = request.getParameter("ver_Desc");
		VersionDAO dao = null;
		int nResult = -1;
		String msg = "";
		try {
			dao = new VersionDAO();
			// The DAO binds an empty ver_id as null. The description is read from "ver_Desc", and
			// parameter names are case-sensitive.
			nResult = dao.addVersion(verId, verDesc);
		} catch (Exception e) {
			logger.error(e);
			msg = e+"";
		}
		
		request.setAttribute("editVResult", nResult+"" );
		request.setAttribute(MetadataConstants.CURR_MESSAGE, msg);		
		return mapping.findForward("editVResult");
	}
	
	/**
	 * 设置查看版本
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward setVersion(ActionMapping mapping,ActionForm form,
			HttpServletRequest request,HttpServletResponse response)throws Exception{
		String verDate = request.getParameter("radio");
		// An absent or empty "radio" parameter leaves the session's version date unchanged.
		if (verDate != null && verDate.length()>0) {
			// 去掉时间戳中的小数部分
			int pos = verDate.indexOf(".");
			if (pos >= 0) {
				verDate = verDate.substring(0,pos);
			}
			request.getSession().setAttribute(MetadataConstants.CURR_VERSION_DATE,verDate);
		}
		 
		 request.setAttribute("editVResult", "1" );
		 return mapping.findForward("setVer");
	}
	
	/**
	 * 恢复系统缺省版本
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward setDefaultVer(ActionMapping mapping,ActionForm form,
			HttpServletRequest request,HttpServletResponse response)throws Exception{
		// Resets the viewed version to BizConstants.OUTDATE, whatever the request parameters are.
		request.getSession().setAttribute(MetadataConstants.CURR_VERSION_DATE,BizConstants.OUTDATE);
		 
		 request.setAttribute("editVResult", "1" );
		 return mapping.findForward("setVer");
	}
	
	/**
	 * 获取所需版本
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward setAnyVer(ActionMapping mapping,ActionForm form,
			HttpServletRequest request,HttpServletResponse response)throws Exception{
		String verDate = request.getParameter("date_5");
		if (verDate != null && verDate.length()>0) {
			// Stored exactly as sent, without the dot stripping done in setVersion, and forwarded
			// to setAnyVer instead of setVer.
			request.getSession().setAttribute(MetadataConstants.CURR_VERSION_DATE,verDate);
		}
		 
		 request.setAttribute("editVResult", "1" );
		 return mapping.findForward("setAnyVer");
	}
	
}
