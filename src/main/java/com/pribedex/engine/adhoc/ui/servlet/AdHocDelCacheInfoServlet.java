/*
 * Clears the cached business-entity metadata when the servlet is initialized. It deletes every row
 * from three TAP_C_INFO tables in the schema given by entry "24" of the parameter map held in the
 * servlet context. All three deletes run in one transaction on a DBQueryEngine connection to the
 * default data source.
 */
package com.pribedex.engine.adhoc.ui.servlet;

import com.pribedex.db.DBQueryEngine;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 启动服例删除元数据缓存
 * 
 * 
 */
public class AdHocDelCacheInfoServlet extends HttpServlet {
	
	private Logger logger=Logger.getLogger(AdHocDelCacheInfoServlet.class);
	private String jndiDSName;
	
	public AdHocDelCacheInfoServlet() {
		super();
	}

	/**
	 * The container calls init once for this servlet instance, so the cache tables are emptied at
	 * that point rather than on any request.
	 */
	public void init() throws ServletException {
		delCacheInfo();
	}

	public void destroy() {

	}

	/**
	 * Errors are only logged here, so init still returns normally even when the parameter map is
	 * absent or a delete fails.
	 */
	private void delCacheInfo() throws ServletException {
		DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			jndiDSName = com.pribedex.db.DBUtil.getDefaultDSJndi();
			// A missing context attribute gives a null map, and the resulting exception is caught
			// and logged below.
			String db = (String) ((java.util.HashMap) getServletContext().getAttribute("com.pribedex.Parametes")).get("24");
			dLocal.createConnection(jndiDSName);
			// Auto-commit is off, so the three deletes take effect together at the commit; a
			// failure in any of them skips the commit.
			dLocal.setAutoCommit(false);
			
			query = "delete from " + db + ".TAP_C_INFO_BIZ_ENTITY";
			dLocal.executeUpdate(query);
			query = "delete from " + db + ".TAP_C_INFO_BIZ_ENTITY_LIMIT";
			dLocal.executeUpdate(query);
			query = "delete from " + db + ".TAP_C_INFO_BIZ_MAP";
			dLocal.executeUpdate(query);
			
			dLocal.commit();
			
		} catch (Exception e) {
			logger.error(e);
		} finally {
			// Releases the engine whether or not the deletes succeeded; the null check covers a
			// failure in the DBQueryEngine constructor.
			if (dLocal!=null) dLocal.removeDB();
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// POST requests are handled exactly as GET requests.
		doGet(request, response);
	}

}
