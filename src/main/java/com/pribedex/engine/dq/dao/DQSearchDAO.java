/*
 * Runs a name search over check tasks, check types and logs by picking stored macros from a static
 * map keyed by DQConstants values, and gathers every returned row into one list. Each call opens
 * its own DBQueryEngine on the JNDI data source set at construction and releases it in finally.
 * Failures are logged and rethrown as MetadataException.
 */
package com.pribedex.engine.dq.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.dq.constants.DQConstants;
import com.pribedex.engine.dq.constants.DQMacros;
import com.pribedex.engine.dq.exception.DQException;
import com.pribedex.engine.dq.resource.DQBundle;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.tap.system.query.QueryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

public class DQSearchDAO {
	private static Logger logger;

	private ResourceBundle rb;
	
	private String datasourceJndi;
	/**
	 * Filled once in the static initializer with three entries from search class to macro name; an
	 * empty search class runs all three.
	 */
	private static Map searchMacroMap = null ;
	
	public DQSearchDAO() throws DQException{
		String dsJndiName = "";
		try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch (QueryException e) {
			throw new DQException(e.getMessage(),e.getCause());
		}
		init(dsJndiName);
	}
	
	public DQSearchDAO(String dsJndiName) throws DQException{
		init(dsJndiName);
	}

	static{
		searchMacroMap = new HashMap();
		searchMacroMap.put(DQConstants.DQ_CHECKTASK,DQMacros.FindQTask);
		searchMacroMap.put(DQConstants.DQ_CHECKTYPE,DQMacros.FindQType);
		searchMacroMap.put(DQConstants.DQ_LOG,DQMacros.FindQLOG);
	}
	private void init(String dsJndiName) {
		this.datasourceJndi = dsJndiName;
		logger = Logger.getLogger(DQSearchDAO.class);
		rb = ResourceBundle.getBundle(DQBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry()));
	}

	/**
	 * Doubles single quotes but adds no surrounding quotes, because callers wrap the result in
	 * quotes themselves. Null returns null, which the concatenation in the caller turns into
	 * 'null'.
	 */
	private static String literal(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				sb.append('\'');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 *  Search Info List
	 */
	public List getInfoSearchList(String nameLike,String searchClass,String vDate) throws MetadataException{
		List list = new ArrayList();
		DBQueryEngine dLocal = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
		
			dLocal.createConnection(datasourceJndi);
			// An empty class runs every mapped macro in HashMap iteration order, so the order of
			// the classes in the combined list is not fixed. A null or other class is looked up
			// directly in the else branch.
			if("".equals(searchClass)){
				Set keys = searchMacroMap.keySet();
				Iterator iterator = keys.iterator();
				while(iterator.hasNext()){
					String searchType = (String)iterator.next();
					// With nameLike a'b the call reads EXEC
					// <macro>('a''b','<vDate>','<searchType>'), passing the map key as the third
					// argument.
					query = "EXEC "+searchMacroMap.get(searchType)+"('"+literal(nameLike)+"','"+literal(vDate)+"','"+literal(searchType)+"')";
					List slist = dLocal.getResultListMacro(query);
					// A null result from a macro is skipped, so the method returns an empty list
					// rather than null when nothing matches.
					if(slist != null){
						list.addAll(slist);
					}
				}
			}else{
				query = "EXEC "+searchMacroMap.get(searchClass)+"('"+literal(nameLike)+"','"+literal(vDate)+"','"+literal(searchClass)+"')";
				List slist = dLocal.getResultListMacro(query);
				if(slist != null){
					list.addAll(slist);
				}
			}
		} catch (Exception e) {
			logger.error(e);
			throw new MetadataException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return list;
	}

}
