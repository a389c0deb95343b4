/*
 * Handles two Struts dispatch requests for comments: adding one for the logged-in user and
 * searching by key. addComment takes the user from the session and builds a CommentVO from request
 * parameters. It then stores a result message under CURR_MESSAGE and forwards to
 * editCommentResult. search puts the CommentDAO result list under datas and forwards to
 * searchResult.
 */
package com.pribedex.engine.comment.ui.actions;

import com.pribedex.auth.user.UserVO;
import com.pribedex.engine.comment.dao.CommentDAO;
import com.pribedex.engine.comment.util.CMessagePropertiesUtil;
import com.pribedex.engine.comment.vo.CommentVO;
import com.pribedex.engine.metadata.constants.MetadataConstants;
import com.pribedex.ui.actions.CommonDispatchAction;
import com.pribedex.util.LogUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CommentAction extends CommonDispatchAction {
	/**
	 * Logger bound to this class; it records only addComment failures.
	 */
	private Logger logger;
    private LogUtil logUtil;
	
	/**
     * CommentAction的默认构造方法
	 * 
	 */
    public CommentAction() {
	logger = Logger.getLogger(CommentAction.class);
        logUtil = new LogUtil();
    }

	/**
	 * 新增注释信息
	 * 
	 * <p>
	 * 新增注释信息
	 * </p>
	 * 
	 * @throws Exception
	 */
	public ActionForward addComment(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// 得到当前登录用户的ID
		UserVO userVO = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
		String editor = "";
		// Without a session user nothing is written, and the same result page shows a login prompt
		// message.
		if (userVO == null) {
		
			request.setAttribute(MetadataConstants.CURR_MESSAGE, "无法获得用户信息，请重新登陆！");
			return mapping.findForward("editCommentResult"); //当前没有用户登陆，用户访问非法
		}		 
		// The user id is saved with the comment as its editor.
		editor = userVO.getUserId();
			
		// 从request中取出值, 生成CommentVO
		String objId = request.getParameter("objId");
		String commentType = request.getParameter("commentType");
		String commentDesc = request.getParameter("commentDesc");
		
		// 初始化连接，然后执行新增并显示结果
		CommentDAO dao = null;
		int nResult = -1;
		try {
		    dao = new CommentDAO();
		    CommentVO vo = new CommentVO();
		    vo.setCommentObjId(objId);
		    vo.setCommentTypeId(commentType);
		    vo.setEditor(editor);
		    vo.setCommentDesc(commentDesc);
		    nResult = dao.addComment(vo);
		    // Only a positive count from CommentDAO.addComment is success; zero or a negative
		    // value shows the ds.operfail text.
		    if (nResult > 0) {
				request.setAttribute(MetadataConstants.CURR_MESSAGE, CMessagePropertiesUtil.getDSMessage("ds.opersuccess"));
		    } else {
				request.setAttribute(MetadataConstants.CURR_MESSAGE, CMessagePropertiesUtil.getDSMessage("ds.operfail"));
		    }
		} catch (Exception e) {
		    // Errors are caught rather than thrown, logged at info level, and shown as the
		    // ds.error text followed by the exception's string form.
		    logger.info(e);
			request.setAttribute(MetadataConstants.CURR_MESSAGE, new StringBuffer(CMessagePropertiesUtil.getDSMessage("ds.error")).append(e).toString());
		}
		return mapping.findForward("editCommentResult");
    }

	/**
	 * 根据名称(根据关键字)获取注释
	 * 
	 * <p>
	 * 根据名称(根据关键字)获取注释
	 * </p>
	 * 
	 * @throws Exception
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
			
		// searchKey goes to the DAO as given, including null when the parameter is absent; DAO
		// exceptions propagate out of this action.
		String searchKey = request.getParameter("searchKey");
		CommentDAO dao = new CommentDAO();
		List datas = dao.getCommentListByName(searchKey);
		
		request.setAttribute("datas", datas);
		return mapping.findForward("searchResult");
	}

	

}
