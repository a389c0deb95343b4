/*
 * Builds and returns an XML tree of DQ type rows for the requested stage and biz/tech code whose
 * date range covers a version date. doGet and doPost both call prepare, which reads the request
 * values and hands them to getcheckTaskTree. That method opens its own DBQueryEngine, runs one
 * query and turns each row into a child tree element with an action link. doGet then writes the
 * string out as UTF-8 XML.
 */
package com.pribedex.engine.dq.ui.servlet;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.dq.constants.DQTables;
import com.pribedex.engine.metadata.util.MetadataUtil;
import com.pribedex.tap.system.query.QueryException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class GetDQCheckTaskXTree extends HttpServlet
{
	private  static Logger logger = Logger.getLogger(GetDQCheckTaskXTree.class);
	public GetDQCheckTaskXTree()
	{
	}

	public void doGet(HttpServletRequest request,
			                HttpServletResponse response)throws ServletException
	{
		String rulGroupTree=this.prepare(request,response);
		try
		{
			// The content type is set before getWriter is called because the servlet API applies
			// the charset only to a writer obtained afterwards; a write failure is rethrown as a
			// ServletException carrying the same message.
			response.setContentType("text/xml;charset=UTF-8");
			response.getWriter().println(rulGroupTree);
		} 
		catch (IOException ie)
		{
			throw new ServletException(ie.getMessage());
		}

	}

	public void doPost(HttpServletRequest request,
			                HttpServletResponse response)throws ServletException
	{
		// POST returns exactly the same XML as GET.
		doGet(request, response);
	}

	public String prepare(HttpServletRequest request,
											HttpServletResponse response)throws ServletException
	{
		logger.info("GetDQCheckTaskXTree Servlet......");
		String stageCd=request.getParameter("stage_cd");
		String bizTecCd=request.getParameter("bizTec_cd");
		String url=request.getParameter("url");
    // The three request parameters are null when absent; verDate decides which DQ types are in
    // force.
    String verDate = MetadataUtil.getVerDate(request);
    String checkTaskTree=getcheckTaskTree(request,stageCd,bizTecCd,url,verDate);
    logger.info(new StringBuffer("checkTaskTree=").append(checkTaskTree).toString());
		return checkTaskTree;
	}
	
	private String getcheckTaskTree(HttpServletRequest request,String stageCd, String bizTecCd, String url, String verDate) throws ServletException
	{	
		String query="";
		DBQueryEngine dLocal=null;
    StringBuffer treeBF=new StringBuffer();
    treeBF.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    treeBF.append("<tree>");
		try
		{
			dLocal=new DBQueryEngine();
			dLocal.createConnection();
			// Selects rows with START_DT strictly before verDate and END_DT on or after it;
			// escapeSql turns a value like O'A into O''A, while a null value is appended as the
			// text null.
			query = new StringBuffer("select DQTYPE_ID,DQTYPE_NAME from ").append(DQTables.M07_DQTYPE)
											.append(" where STAGE_CD='").append(escapeSql(stageCd)).append("' and BIZTEC_CD='").append(escapeSql(bizTecCd)).append("' and START_DT < '").append(escapeSql(verDate)).append("' and END_DT >='").append(escapeSql(verDate)).append("'")
											.toString();
			dLocal.executeQuery(query);
			while(dLocal.next())
			{
				String typeName = dLocal.getString("DQTYPE_NAME");
				String typeId= dLocal.getString("DQTYPE_ID");
				// A row gives, for example, <tree text="Nulls"
				// action="chk.do?dqtype_id=7&amp;stage_cd=S1" folderID="7" target="mainFrame"/>,
				// where &amp; reads back as a plain & once parsed.
				treeBF.append(new StringBuffer("<tree text=\"").append(escapeXml(typeName))
																											.append("\" action=\"").append(escapeXml(url))
																									    .append("?dqtype_id=").append(escapeXml(typeId))
																									    .append("&amp;stage_cd=").append(escapeXml(stageCd))
																									    .append("\" folderID=\"").append(escapeXml(typeId))
																											.append("\" target=\"mainFrame\"/>")
																									    .toString());
			}
			// The root element is closed only when the query succeeds; on failure the partial
			// buffer is dropped and a ServletException is thrown.
			treeBF.append("</tree>");
		} 
		catch (QueryException qe)
		{
			logger.error(new StringBuffer("Error during get application tree:").append(qe.getMessage()).toString()); 	
			throw new ServletException(qe);
		} 
		finally
		{
			// dLocal stays null if the constructor fails, and the check keeps that error from
			// being replaced by a NullPointerException; otherwise the connection is released on
			// success and failure alike.
			if (dLocal != null)
			{
				dLocal.removeDB();
			}
		}
		
		return treeBF.toString();
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	// encodes a value for use inside an XML attribute
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				// For example, a"b&c becomes a&quot;b&amp;c, so the text can sit inside a
				// double-quoted attribute.
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
