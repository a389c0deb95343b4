/*
 * Runs the metadata information search for a name and a class and passes the matching rows to the
 * result page, in both the request and the session. The version date comes from
 * MetadataUtil.getVerDate, so results follow whatever version that helper yields for this request.
 * Errors are caught, logged and shown as a message instead of being thrown.
 */
package com.pribedex.engine.metadata.ui.actions;

import com.pribedex.engine.metadata.constants.MetadataConstants;
import com.pribedex.engine.metadata.dao.MetadataDAO;
import com.pribedex.engine.metadata.util.MetadataUtil;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Description:
 * <p>
 * 信息搜索action
 * </p>
 *
 */

public class InfoSearchAction extends CommonDispatchAction{
	private Logger logger;
	
	public InfoSearchAction() {
		logger = Logger.getLogger(InfoSearchAction.class);
	}
	
	/**
	 * 查询信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String vDate = MetadataUtil.getVerDate(request);
		//  取得查询条件
		String searchName = request.getParameter("searchName");
		// Missing parameters are only logged; the search still runs with the null or empty values.
		if (searchName == null || searchName.length()<1) {
			logger.error("get param searchName value error!");
		}
		String searchClass = request.getParameter("searchClass");
		if (searchClass == null) {
			logger.error("get param searchClass value error!");
		}
	
		MetadataDAO dao = null;
		List datas = null;
		String msg = "";
	
		try {
			dao = new MetadataDAO();
			datas = dao.getInfoSearchList(searchName, searchClass, vDate);
		}catch (Exception e) {
			logger.error(e);
			msg = e+"";
		}
		// On failure datas stays null. Storing null in the session removes any earlier list under
		// "datas", and msg carries the exception text.
		request.setAttribute("datas", datas);
		// 在session中保存一份搜索列表
		request.getSession().setAttribute("datas", datas);
	
		request.setAttribute(MetadataConstants.CURR_MESSAGE, msg);
		return mapping.findForward("searchResult");
	}
	
	
}
