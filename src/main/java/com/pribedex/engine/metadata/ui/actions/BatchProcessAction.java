/*
 * Struts dispatch actions that list a module's uploaded batch files, load one file into the
 * database as CSV table data or as a domain model, or run a named macro. The two load methods read
 * the download directory from /WEB-INF/system.properties and refuse file names that resolve
 * outside it. They pass the file to the loader and record the outcome through
 * BatchProcessDAO.updateFileState: "3" after a successful load, "4" after a failed load or an
 * exception. Failures in the main work are caught and reported through request attributes rather
 * than thrown, and each method forwards to a fixed mapping name.
 */
package com.pribedex.engine.metadata.ui.actions;

import com.pribedex.engine.metadata.dao.BatchProcessDAO;
import com.pribedex.engine.metadata.dao.MetadataDAO;
import com.pribedex.engine.util.csv.LoadCSVTableUtil;
import com.pribedex.engine.util.er1.DomainFilesImporter;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Description: 
 * <p>
 * 批量处理上传文件
 * </p>
 *
 */
public class BatchProcessAction extends CommonDispatchAction {
	private static Logger logger;

	/**
	 * 获取当前文件清单
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getBathFileList(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		
		// Must come before any getParameter call, because the container applies the encoding only
		// to parameters it has not yet parsed. Without it, non-ASCII parameter values would be
		// decoded wrongly.
		request.setCharacterEncoding("gb2312");

		BatchProcessDAO dao = null;
		List list = null;
		String moduleCd = request.getParameter("moduleCd");
		try {
			dao = new BatchProcessDAO();
			list = dao.getAllFileList(moduleCd);		
			request.setAttribute("allFileList", list);
			// These attributes are set only on success, so after an error the page gets errorCode
			// but no moduleCd.
			request.setAttribute("moduleCd", moduleCd);
			
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("errorCode",this.getClass().getName()+" Error :"+e.getMessage());
		}
		
		return mapping.findForward("showAllFileList");
	}
	
	/**
	 * 文件导入数据库
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward loadTable(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
			
		request.setCharacterEncoding("gb2312");
		logger = Logger.getLogger(BatchProcessAction.class);
		
		String databaseName = request.getParameter("databaseName");
		String tableName = request.getParameter("tableName");
		String fileName = request.getParameter("fileName");
		String moduleCd = request.getParameter("moduleCd");
		
		
		try {
			//获取download下载目录			
	        String path = "/WEB-INF/system.properties";
			// If the properties resource is absent, the stream is null and load throws. That lands
			// in the catch below, which marks the file "4".
			InputStream in = request.getSession()
			.getServletContext().getResourceAsStream(path);
			Properties p = new Properties();
			p.load(in);
			in.close();
			String downloadPath = p.getProperty("downloadPath");
			// Compares canonical paths and appends a separator, so a sibling such as /data/dl2
			// does not pass as a prefix of /data/dl. For example, fileName ../x under /data/dl
			// resolves to /data/x and is rejected.
			if (!new File(downloadPath+"/"+fileName).getCanonicalPath().startsWith(new File(downloadPath).getCanonicalPath() + File.separator)) {
				throw new IOException("File is outside the download directory: " + fileName);
			}
			
			LoadCSVTableUtil util = new LoadCSVTableUtil(databaseName,tableName,downloadPath+"/"+fileName);
			// Only RETURN_CODE_SUCCESS counts as success; any other code takes the error branch,
			// which reports the loader's error code.
			if (util.load() == LoadCSVTableUtil.RETURN_CODE_SUCCESS){
				BatchProcessDAO dao = new BatchProcessDAO();
				// This call is inside the try, so if the state update throws, the catch overwrites
				// the state with "4" and reports failure.
				dao.updateFileState(fileName,"3");
				request.setAttribute("result","true");
			}else{
				String errorCode = util.getErrorCode().toString();
				request.setAttribute("result","false");
				request.setAttribute("errorCode",errorCode+" File loaded path:"+downloadPath+" File name:"+fileName+"--");
				BatchProcessDAO dao = new BatchProcessDAO();
				dao.updateFileState(fileName,"4");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// This update runs outside any try, so an exception here leaves the method and no
			// forward is returned.
			BatchProcessDAO dao = new BatchProcessDAO();
			dao.updateFileState(fileName,"4");
			request.setAttribute("result", "false");
			request.setAttribute("errorCode",this.getClass().getName()+" Error :"+e.getMessage());
		}
		request.setAttribute("moduleCd", moduleCd);
		
		return mapping.findForward("loadResult");
	}
	
	/**
	 * er1模型文件导入数据库
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward domainFileLoad(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		
		logger = Logger.getLogger(BatchProcessAction.class);

		String fileName = request.getParameter("fileName");
		String moduleCd = request.getParameter("moduleCd");
		try {
			//获取download下载目录
			
			String path = "/WEB-INF/system.properties";
			InputStream in = request.getSession().getServletContext().getResourceAsStream(path);
			Properties p = new Properties();
			p.load(in);
			in.close();
			String downloadPath = p.getProperty("downloadPath");
			// Applies the same containment check as loadTable.
			if (!new File(downloadPath + "/" + fileName).getCanonicalPath().startsWith(new File(downloadPath).getCanonicalPath() + File.separator)) {
				throw new IOException("File is outside the download directory: " + fileName);
			}
			String uploadPath = p.getProperty("uploadPath");
			String imagePath = p.getProperty("imagePath");
			// The configured imagePath is resolved against the web application's real root, while
			// uploadPath is passed on as read.
			imagePath = request.getRealPath("/") + imagePath;
			DomainFilesImporter importer = new DomainFilesImporter(downloadPath + "/" + fileName, uploadPath, imagePath);
			if (importer.importData()) {
				BatchProcessDAO dao = new BatchProcessDAO();
				dao.updateFileState(fileName,"3");
				request.setAttribute("result", "true");
			} else {
				// Unlike loadTable, neither this branch nor the catch sets errorCode, so the page
				// sees only result false.
				request.setAttribute("result", "false");
				BatchProcessDAO dao = new BatchProcessDAO();
				dao.updateFileState(fileName,"4");
			}
		} catch(Exception e) {
			e.printStackTrace();
			BatchProcessDAO dao = new BatchProcessDAO();
			dao.updateFileState(fileName,"4");
			request.setAttribute("result", "false");
		}
		request.setAttribute("moduleCd", moduleCd);
		return mapping.findForward("importResult");
	}
	
	/**
	 * 加载宏
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward loadMacro(ActionMapping mapping,ActionForm form,
			HttpServletRequest request,HttpServletResponse response) throws Exception{
		// The macro name comes straight from the "loadMacro" parameter, and this method sets no
		// request encoding.
		String macroName = request.getParameter("loadMacro");
		String moduleCd = request.getParameter("moduleCd");
		MetadataDAO dao = null;
		int nResult = -1;
		try {
			dao = new MetadataDAO();
			nResult = dao.execMacro(macroName);
			// Any non-negative count from execMacro counts as success. A negative count and an
			// exception both give false; only an exception also sets errorCode.
			if (nResult >= 0) {
				request.setAttribute("result", "true");
			}else {
				request.setAttribute("result", "false");
			}
			
		}catch(Exception e) {
			request.setAttribute("errorCode",this.getClass().getName()+" Error :"+e.getMessage());			
			request.setAttribute("result", "false");
		}
		request.setAttribute("moduleCd", moduleCd);
		return mapping.findForward("loadMacro");
	}
}
