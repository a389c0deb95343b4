/*
 * Struts dispatch handler that runs one information search by name and class for the current
 * version date. It publishes the result list in request and session scope under "datas", puts any
 * exception text under DQConstants.CURR_MESSAGE, and forwards to "searchResult".
 */
package com.pribedex.engine.dq.ui.actions;

import com.pribedex.engine.dq.constants.DQConstants;
import com.pribedex.engine.dq.dao.DQSearchDAO;
import com.pribedex.engine.metadata.util.MetadataUtil;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DQSearchAction extends CommonDispatchAction {
	private Logger logger = Logger.getLogger(DQSearchAction.class);

	
	//按名称和分类查询信息列表
	public ActionForward search(ActionMapping mapping, ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response)  throws Exception
	{
	    String vDate = MetadataUtil.getVerDate(request);
		String searchName = request.getParameter("searchName");
		// A missing or empty name is only logged; the query still runs with that value.
		if(searchName==null||searchName.length()<1){
			logger.error("get param searchName value error!");
		}

        String searchClass = request.getParameter("searchClass");
        // Only null is logged here, so an empty class string passes without a log entry.
        if(searchClass==null){
            logger.error("get param searchClass value error!");
        }

        DQSearchDAO dao = null;
        List datas = null;    //结果集合
        String msg = "";
        try{
			dao = new DQSearchDAO();
			datas = dao.getInfoSearchList(searchName, searchClass, vDate);
        }catch (Exception e){
            logger.error(e);
            msg = e+"";
        }
		
		// On a DAO failure datas is null and null is stored in both scopes.
		request.setAttribute("datas", datas);
		request.getSession().setAttribute("datas", datas);
		request.setAttribute(DQConstants.CURR_MESSAGE, msg);
		return mapping.findForward("searchResult"); 
	}

}
