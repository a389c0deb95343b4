/*
 * Struts dispatch action that checks and runs SQL typed by a user, against the data source named
 * by the "dbServer" parameter or the default one when it is absent. Both public handlers resolve a
 * JNDI name, open a DBQueryEngine connection and release it in a finally block. Before touching
 * real data they dry-run the statement through the private testSql helper, which makes the query
 * return no rows. executeSql then adds a " sample N" row limit, runs the query and stores the rows
 * and the select-list column titles in the session. Errors go into the "error" request attribute
 * with a forward to "testresult".
 */
package com.pribedex.engine.adhoc.ui.actions;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.ui.actions.CommonDispatchAction;
import com.pribedex.util.LogUtil;
import com.pribedex.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Adhoc SQL Process Action.This action provide methods to test 
 *  and execute customized SQL.
 *   
 */


public class AdhocProcessAction extends CommonDispatchAction{
	private static Logger logger =Logger.getLogger(AdhocProcessAction.class);
	
	private static LogUtil logUtil = new LogUtil();

	public static void main(String[] args){
		
	}
	/**
     * execute custimized SQL.
     * 
     * The result rows and the column titles parsed from the select list
     * are stored in the session.
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward executeSql(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		  DBQueryEngine dLocal = null;
       	  List list = null;
       	  List titleList = null;
       	  String jndiDSName = "";
       	  
		  String dbServer = request.getParameter("dbServer");
		  String sql = request.getParameter("sql");
		  // A missing or empty statement returns straight to the result list, leaving the session
		  // results as they were.
		  if(sql==null || sql.length()<1){
	       	  return mapping.findForward("resultlist");
		  }
		  try{
			  if (dbServer== null || dbServer.length()<1){
		       	  jndiDSName = DBUtil.getDefaultDSJndi();
		       }else{
		       	  jndiDSName = DBUtil.getJndiName(dbServer);
		       }
       	   
		       dLocal = new DBQueryEngine();
		       dLocal.createConnection(jndiDSName);
		       
		       
		       //test sql
		       String errorMsg = testSql(sql,dLocal);
		       // A non-empty message from the dry run aborts before the limited query runs.
		       if(errorMsg!=null && errorMsg.length()>0){
		    	   request.setAttribute("error", new StringBuffer("SQL ERROR![").append(errorMsg).append("]").toString());
			       return mapping.findForward("testresult");
		       }
		       
		       //execute second query with a row limit.
		       HashMap map = (HashMap) request.getSession().getServletContext()
					.getAttribute("com.pribedex.Parametes");
			   // The row limit is read from the parameter map in the servlet context under key
			   // "22"; an absent or empty value falls back to 2000.
			   String limitRows = (String) map.get("22");
			   if(limitRows==null || limitRows.length()<1){
				   limitRows = "2000";
			   }
			   // Every semicolon after the first character is replaced by the sample clause, so
			   // "select a from t;" becomes "select a from t sample 2000"; without a semicolon the
			   // clause is appended.
			   if(sql.indexOf(";")>0){
				   sql = sql.replaceAll(";", new StringBuffer(" sample ").append(limitRows).toString());
			   }else{
		    	   sql = new StringBuffer(sql).append(" sample ").append(limitRows).toString();
			   }
		       list = dLocal.getResultList(sql);
		       // An empty or null result is reported as an error rather than shown as an empty
		       // list.
		       if(list==null || list.size()<1){
		    	   request.setAttribute("error", "SQL返回空结果！");
			       return mapping.findForward("testresult");
		       }
       		}catch(QueryException e){
       			logger.error(e);
       			request.setAttribute("error", new StringBuffer("SQL ERROR![").append(e).append("]").toString());
			    return mapping.findForward("testresult");
       		}finally {
       		    // Runs on every path, including the early returns, so the connection is always
       		    // released once created.
       		    if (dLocal != null)
       		    	dLocal.removeDB();
       		}
       		
       		//process result&title
       		int bpos = sql.toLowerCase().indexOf("select");
       		Matcher from = Pattern.compile("(?i)\\bfrom\\b").matcher(sql);
       		int epos = from.find() ? from.start() : sql.lastIndexOf(" sample ");
       		// The title text lies between the first "select" and the first whole-word "from", or
       		// the " sample " clause when there is no from; "select a, b from t sample 2000" gives
       		// " a, b ", trimmed and uppercased to "A, B" and split on commas.
       		String title = sql.substring(bpos+6,epos);
       		title=title.trim().toUpperCase();
       		titleList = StringUtil.parsetStringByDelimiter(title, ",");
       		request.getSession().setAttribute("searchResults", list);
       		request.getSession().setAttribute("searchTitles", titleList);
       		return mapping.findForward("resultlist");
	}
	
	/**
     * customized SQL test.
     * 
     * SQL correctness is checked by the private testSql method.
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward testSql(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		  DBQueryEngine dLocal = null;
       	  String jndiDSName = "";
       	  String errorMsg = "OK!";
       	  
		  String dbServer = request.getParameter("dbServer");
		  String sql = request.getParameter("sql");
		  if(sql==null || sql.length()<1){
			  errorMsg = "NO SQL!";
		  	  request.setAttribute("error", errorMsg);
		      return mapping.findForward("testresult");
		  }
		  try{
			  if (dbServer== null || dbServer.length()<1){
		       	  jndiDSName = DBUtil.getDefaultDSJndi();
		       }else{
		       	  jndiDSName = DBUtil.getJndiName(dbServer);
		       }
       	   
		       dLocal = new DBQueryEngine();
		       dLocal.createConnection(jndiDSName);
		       
		      //test sql
		       if(sql.indexOf("*")>0){
		    	   errorMsg = "Don't use *!";
		       }else{
		    	   errorMsg = testSql(sql,dLocal);
		    	   if(errorMsg!=null && errorMsg.length()>0){
		    		   errorMsg = new StringBuffer("SQL ERROR![").append(errorMsg).append("]").toString();
		    	   }
		       }
		       
		      request.setAttribute("error", errorMsg);
		      return mapping.findForward("testresult");
       	}catch(QueryException e){
       		logger.error(e);
       		// Execution falls through to the final forward so the exception text is shown on the
       		// test page.
       		request.setAttribute("error",  new StringBuffer("[").append(e).append("]").toString());
       	}finally {
       		if (dLocal != null)
       		    	dLocal.removeDB();
       	}
       	return mapping.findForward("testresult");
	}
	
	// Runs the SQL with an always-false condition added; returns the error message, or "" if it ran.
	private String testSql(String sql,DBQueryEngine dLocal){
		   String errorMsg = "";
		   String lowerSql = sql.toLowerCase();
		   try{
		       // The first clause found, in the order where, group by, order by, semicolon,
		       // decides where "0=1" goes; replaceAll rewrites each case-insensitive occurrence,
		       // so "select a from t where x=1" becomes "select a from t  where 0=1 and  x=1".
		       if(lowerSql.indexOf("where")>0){
		    	   sql = sql.replaceAll("(?i)where", " where 0=1 and ");
		       }else if(lowerSql.indexOf("group by")>0){
		    	   sql = sql.replaceAll("(?i)group by", " where 0=1 group by ");
		       }else if(lowerSql.indexOf("order by")>0){
		    	   sql = sql.replaceAll("(?i)order by", " where 0=1 order by ");
		       }else if(sql.indexOf(";")>0){
		    	   sql = sql.replaceAll(";", " where 0=1");
		       }else{
			       sql = new StringBuffer(sql).append(" where 0=1").toString();
		       }
   
		       dLocal.executeQuery(sql);
		   }catch(QueryException e){
			   logger.error(e);
	       	   // String.valueOf turns a null message into "null", so any failure still yields a
	       	   // non-empty string that callers treat as an error.
	       	   errorMsg = String.valueOf(e.getLocalizedMessage());
	       }
		   
		   return errorMsg;
	}
}
