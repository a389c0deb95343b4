/*
 * Reads metadata from the database behind a JNDI datasource and turns it into lists or HTML table
 * rows. Each public method that reaches the database opens its own DBQueryEngine connection and
 * builds an SQL or EXEC statement as text, passing caller values through escapeSql. It releases
 * the connection in finally, and any failure is logged and rethrown as MetadataException. Two
 * static maps, filled once at class load, pick the search macro and the history macro for a
 * metadata type; an empty type string makes the search and compare methods run every mapped macro.
 * The history results feed two private renderers: one lists a single version as label/value rows,
 * and the other sets two versions side by side and marks differing fields in red.
 */
package com.pribedex.engine.metadata.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.metadata.constants.MetadataMacros;
import com.pribedex.engine.metadata.constants.MetadataTables;
import com.pribedex.engine.metadata.constants.MetadataTypeConstants;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.engine.metadata.resource.MetadataBundle;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * MetadataDAO is specialized to handle the business function of metadata retriever.
 */
public class MetadataDAO {
  /**
   * Shared by all instances and assigned again in init on each construction, so it stays null
   * until the first instance is built.
   */
  private static Logger logger = null;
  /**
   * A resource bundle for Message
   */
  private ResourceBundle rb = null;
  /**
   * JNDI name of the datasource which connected to the meta data database
   */
  private String datasourceJndi = null;

  /**
   * Maps a metadata type constant to the macro that searches objects of that type by name;
   * getInfoSearchList looks up the caller's class here, or walks every entry when the class is
   * empty.
   */
  private static Map searchMacroMap = null;
  static {
  	searchMacroMap = new HashMap();
  	searchMacroMap.put(MetadataTypeConstants.SOURCE_SYSTEM,MetadataMacros.FindSS);
  	searchMacroMap.put(MetadataTypeConstants.SOURCE_TABLE,MetadataMacros.FindST);
  	searchMacroMap.put(MetadataTypeConstants.SOURCE_COL,MetadataMacros.FindSC);
  	searchMacroMap.put(MetadataTypeConstants.ERWIN_ENTITY,MetadataMacros.FindLDMEnt);
  	searchMacroMap.put(MetadataTypeConstants.ERWIN_ATTRIBUTE,MetadataMacros.FindLDMATTR);
  	searchMacroMap.put(MetadataTypeConstants.DATAFILE,MetadataMacros.FindDF);
  	searchMacroMap.put(MetadataTypeConstants.DATAFILE_COL,MetadataMacros.FindDFC);
  	searchMacroMap.put(MetadataTypeConstants.ETL_TASK,MetadataMacros.FindETLJOB);
  	searchMacroMap.put(MetadataTypeConstants.ETL_SCRIPT,MetadataMacros.FindETLSCRIPT);
  	searchMacroMap.put(MetadataTypeConstants.DATAMART,MetadataMacros.FindMart);
  	searchMacroMap.put(MetadataTypeConstants.TERADATA_COL,MetadataMacros.FindTDC);
  	searchMacroMap.put(MetadataTypeConstants.TERADATA_OBJ,MetadataMacros.FindTDO);
  	searchMacroMap.put(MetadataTypeConstants.TERADATA_INSTANCE,MetadataMacros.FindTDUSAGE);
  }

  /**
   * Maps a metadata type constant to the macro returning an object's history record at a start
   * time; both getVerCompareHtml overloads read it, and it holds no entry for DATAMART or
   * TERADATA_INSTANCE.
   */
  private static Map verComMarcoMap = null;
  static {
  	verComMarcoMap = new HashMap();
  	verComMarcoMap.put(MetadataTypeConstants.SOURCE_SYSTEM,MetadataMacros.HistorySSGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.SOURCE_TABLE,MetadataMacros.HistorySTGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.SOURCE_COL,MetadataMacros.HistorySCGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.ERWIN_ENTITY,MetadataMacros.HistoryEntityGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.ERWIN_ATTRIBUTE,MetadataMacros.HistoryAttributeGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.DATAFILE,MetadataMacros.HistoryDFGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.DATAFILE_COL,MetadataMacros.HistoryDFCGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.ETL_TASK,MetadataMacros.HistoryJobGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.ETL_SCRIPT,MetadataMacros.HistoryScriptGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.TERADATA_COL,MetadataMacros.HistoryTDCGetInfo);
  	verComMarcoMap.put(MetadataTypeConstants.TERADATA_OBJ,MetadataMacros.HistoryTDOGetInfo);
  }
  //=================================================================
  // construct functions
  public MetadataDAO() throws MetadataException{
  	// Resolves the default datasource name from DBUtil; a QueryException is rethrown as
  	// MetadataException keeping its message and cause, so no instance is built without a name.
  	String dsJndiName = "";
  	try {
  		dsJndiName = DBUtil.getDefaultDSJndi();
  	} catch (QueryException re) {
  		throw new MetadataException(re.getMessage(), re.getCause());
  	}
    init(dsJndiName);
  }
  public MetadataDAO(String datasourceJndi) {
    init(datasourceJndi);
  }
  
  /**
   * Shared setup for both constructors: stores the JNDI name used by every later createConnection
   * call and loads the message bundle for the JVM default language and country.
   */
  private void init(String datasourceJndi) {
    this.datasourceJndi = datasourceJndi;
    //init logger and rb
    logger = Logger.getLogger(MetadataDAO.class);
    
    rb = ResourceBundle.getBundle(
    		MetadataBundle.class.getName(),
        new Locale( Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() )
    );
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSql(String value) {
    // A null value passes through as null, which StringBuffer.append then writes as the text null
    // inside the quotes; for example O'Brien becomes O''Brien.
    return value == null ? null : value.replace("'", "''");
  }

  // writes a stored value as text into the page
  private static String escapeHtml(String value) {
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped twice; for example a<b&c becomes a&lt;b&amp;c.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
	 * use to incremental storage information for specified time period
	 * ex: getMetadatChangeList('2006-01-01','2008-10-20','SS','ETLJ','ETL Job','D')
	 * 
	 * @param startDate  :starting time
	 * @param endDate    :ending time
	 * @param bigCate    :parent node
	 * @param smallCate  :sub node
	 * @param searchName :search name
	 * @param changeType :which type needed
	 * @return    List
	 * @throws MetadataException
	 */
  public List getMetadatChangeList(String startDate, String endDate,String bigCate ,String smallCate,String searchName,String changeType) throws MetadataException{
    List list = null;
    DBQueryEngine dLocal = null;
 
    try {
    	dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
       

      // Produces exec macro('start','end','big','small','name','type') with each argument quoted
      // in this order, which must match the macro's parameter order.
      String query = new StringBuffer("exec ")
      			.append(MetadataMacros.MDSChgGetList).append("(")
            .append("'").append(escapeSql(startDate)).append("'")
            .append(",'").append(escapeSql(endDate)).append("'")
            .append(",'").append(escapeSql(bigCate)).append("'")
            .append(",'").append(escapeSql(smallCate)).append("'")
            .append(",'").append(escapeSql(searchName)).append("',")
            .append("'").append(escapeSql(changeType)).append("'")
            .append(")").toString();
       
      list = dLocal.getResultList(query);
       
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	// Releases the connection whether the query succeeded or threw.
    	if(dLocal!=null)dLocal.removeDB();
    }
    return list;
  }

  public List getInfoSearchList(String nameLike, String searchClass, String vDate) throws MetadataException	{
    List list =new ArrayList();
    DBQueryEngine dLocal = null;
    String query = "";
    try{
      dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
			
      // An empty class searches every mapped type, appending each macro's rows to one list in
      // HashMap iteration order, which is unspecified; the type key itself is passed as the third
      // macro argument.
      if("".equals(searchClass)){
      	Set keys = searchMacroMap.keySet();
      	Iterator iterator = keys.iterator();
      	while( iterator.hasNext() ) {
      		String searchType = (String)iterator.next();
      		query = new StringBuffer("EXEC ").append(searchMacroMap.get(searchType))
      							.append("('").append(escapeSql(nameLike))
      							.append("','").append(escapeSql(vDate)).append("','")
      							.append(searchType).append("')").toString();
      		List slist = dLocal.getResultListMacro(query);
      		// A null result from a macro is skipped rather than added.
      		if( slist != null ) list.addAll( slist );
      	}
      	 
      	// Returning from inside try still runs the finally block, so the connection is released
      	// here too.
      	return list;
      }
      
      // searchClass serves both to choose the macro and as its third argument.
      query = new StringBuffer("EXEC ")
      			.append(searchMacroMap.get(searchClass))
            .append("('").append(escapeSql(nameLike))
            .append("','").append(escapeSql(vDate)).append("','")
            .append(escapeSql(searchClass)).append("')")
            .toString();
      
      List slist = dLocal.getResultListMacro(query);
      if( slist != null ) list.addAll( slist );
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
    return list;
  }
  /**
   * Looks up the type code stored for a GUID; with no matching row the result is the empty string,
   * and with several rows only the first is read.
   */
  public String getIDType(String id)  throws MetadataException{
   	String idType = "";
  	DBQueryEngine dLocal = null;
    try{
      dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
			
    	String query    =new StringBuffer("select ID_TYPE_CD from ")
      			.append(MetadataTables.M99_ID)
            .append(" where GUID_ID='").append(escapeSql(id)).append("'").toString();
    	dLocal.executeQuery(query);
    	if(dLocal.next()){
    		idType = dLocal.getString(1);
    	}
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
  	return idType;
  }	 
  /**
   * Renders one object's history record at startDt as label/value table rows; an empty objType
   * runs every history macro against the same id and concatenates their rows.
   */
  public String getVerCompareHtml(String objId, String objType, String startDt)throws MetadataException{
    StringBuffer bf = new StringBuffer();
    DBQueryEngine dLocal = null;
    String query = "";
    try{
      dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
			
      if("".equals(objType)){
      	Set keys = verComMarcoMap.keySet();
      	Iterator iterator = keys.iterator();
      	while( iterator.hasNext() ) {
      		String searchType = (String)iterator.next();
      		query = new StringBuffer("EXEC ").append(verComMarcoMap.get(searchType))
								    			.append("('").append(escapeSql(objId))
								    			.append("',cast('").append(escapeSql(startDt)).append("' as timestamp(0)))").toString();
	  			// The macro's result set stays open on dLocal and is consumed by the renderer
	  			// before the next macro runs.
	  			dLocal.executeQueryMacro(query);
	  			bf.append(_getVerCompareHtml(dLocal));
      	}
      } else {
			  query = new StringBuffer("EXEC ").append(verComMarcoMap.get(objType))
			    			.append("('").append(escapeSql(objId))
			    			.append("',cast('").append(escapeSql(startDt)).append("' as timestamp(0)))").toString();
			  dLocal.executeQueryMacro(query);
			  bf.append(_getVerCompareHtml(dLocal));
      }
    } catch (Exception e) {
        logger.error(e);
        throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
  	return bf.toString();
  }
  
  /**
   * Turns every row of the result currently open on dLocal into one HTML row per column; with
   * three columns and two result rows it emits six rows.
   */
  private String _getVerCompareHtml(DBQueryEngine dLocal) throws MetadataException{
  	StringBuffer bf = new StringBuffer();
  	if( dLocal == null ) return bf.toString();
    try{
  		ResultSetMetaData rsmd = dLocal.getMetaData();
  		while(dLocal.next()){
  			for(int i=0;i<rsmd.getColumnCount();i++){
  				bf.append("<tr>\n");
  				String colTitle = rsmd.getColumnLabel(i+1);
  				bf.append(new StringBuffer("<td nowrap>")	
  								.append(colTitle)
  								.append("</td>\n")
  				  		  .toString());
  				String value = dLocal.getString(i+1);
  				// Values are trimmed before escaping, and a SQL NULL shows as an empty cell.
  				if(value!=null)value = escapeHtml(value.trim());
  				else value = "";
  				// The length test runs on the escaped text, so a 78-character value holding one
  				// ampersand grows to 82 and is wrapped.
  				if(value.length()>80) value = new StringBuffer("<pre><code>").append(value).append("</code></pre>").toString(); 
  				bf.append(new StringBuffer("<td nowrap>")	
									.append(value)
									.append("</td>\n")
					  		  .toString());
          bf.append("</tr>\n");
  			}
  		}
    } catch (Exception e) {
        logger.error(e);
        throw new MetadataException(e);
    }
  	return bf.toString();	
  }
  /**
   * Compares one or two objects' history records; with two ids the first and second versions sit
   * side by side, and with one id the record is set beside itself, so no field is marked as
   * different. Any other count of ids returns an empty string.
   */
  public String getVerCompareHtml(String[] objIds, String[] startDts, String objType)throws MetadataException{
  	StringBuffer bf = new StringBuffer();
  	if( objIds == null || objIds.length < 1 || objIds.length > 2) return bf.toString();
  		
    DBQueryEngine dLocal = null;
    String query = "";
    try{
    	Vector vect = new Vector();
    	ResultSetMetaData rsmd = null;
  		dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
  		// startDts is read at the same index as objIds, so it needs at least as many entries.
  		for(int i=0; i<objIds.length; i++){
  			String objId = objIds[i];
  			String startDt = startDts[i];
        Object[][] _obj = null;
  			// With no type given, macros are tried in map order until one returns rows for this
  			// id, and that macro's result supplies the row data.
  			if("".equals(objType)){
  				Set keys = verComMarcoMap.keySet();
  				Iterator iterator = keys.iterator();
  				while( iterator.hasNext() ) {
  					String searchType = (String)iterator.next();
  					query = new StringBuffer("EXEC ").append(verComMarcoMap.get(searchType))
					    							.append("('").append(escapeSql(objId))
					    							.append("',cast('").append(escapeSql(startDt)).append("' as timestamp(0)))").toString();
	  				dLocal.executeQueryMacro(query);
	  				_obj = StringUtil.addArray(_obj, dLocal.getMetrix());
	  				if( _obj.length > 0 ) break; // the macro of the object's class: its columns title the rows
  				}
  			} else {
  				query = new StringBuffer("EXEC ").append(verComMarcoMap.get(objType))
				    			.append("('").append(escapeSql(objId))
				    			.append("',cast('").append(escapeSql(startDt)).append("' as timestamp(0)))").toString();
  				dLocal.executeQueryMacro(query);
  				_obj = dLocal.getMetrix();
  			}
  			// Metadata is taken from whichever query ran last, so with two ids the second object's
  			// column labels title the whole table.
  			rsmd = dLocal.getMetaData();
  			vect.add(_obj);
  		}
			// First and last vector elements are the two objects when two ids were given, and the
			// same object twice when only one was.
			bf.append(_getVerCompareHtml(rsmd, (Object[][])vect.elementAt(0), (Object[][])vect.elementAt(vect.size() - 1)));
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
      if(dLocal!=null)dLocal.removeDB();
    }
  	return bf.toString();
  }
  /**
   * Builds a three-column table of field label, value from obj1 and value from obj2, walking each
   * row index up to the longer array and each column of rsmd; an index past the end of the shorter
   * array counts as empty. With obj1 of two rows and obj2 of one, every non-empty field in obj1's
   * second row differs and shows in red.
   */
  private  String _getVerCompareHtml(ResultSetMetaData rsmd, Object[][] obj1, Object[][] obj2) throws MetadataException{
   	StringBuffer bf = new StringBuffer();
   	if( rsmd == null ) return bf.toString();
   	// Either side having no rows yields an empty string, so nothing is compared.
   	if( obj1 == null || obj1.length < 1 ) return bf.toString();
   	if( obj2 == null || obj2.length < 1 ) return bf.toString();
  	try{
  	  for(int i=0; i<Math.max(obj1.length, obj2.length);i++){
	  		for(int j=0; j<rsmd.getColumnCount(); j++){
	  			bf.append("<tr>\n");
	  			String title = rsmd.getColumnLabel(j+1);
	  			title = StringUtil.EmptyIfNULL(title);
	  			// long values are wrapped in a preformatted block
	  			String value1 = "";
	  			Object _obj = i < obj1.length ? obj1[i][j] : null;
	  			if( _obj == null ) value1 = "";
	  			else value1 = escapeHtml(_obj.toString().trim());
	  			if(value1.length()>80) value1 = new StringBuffer("<pre><code>").append(value1).append("</code></pre>").toString();
	  			String value2 = "";
	  			_obj = i < obj2.length ? obj2[i][j] : null;
	  			if( _obj == null ) value2 = "";
	  			else value2 = escapeHtml(_obj.toString().trim());
	  			if(value2.length()>80) value2 = new StringBuffer("<pre><code>").append(value2).append("</code></pre>").toString();
	  			
	  			// The comparison runs on trimmed, escaped and possibly wrapped text, so values
	  			// differing only in leading or trailing spaces count as equal.
	  			if( !value1.equals(value2) ){
	  				bf.append(new StringBuffer("<td nowrap><font color=\"red\"><b>")	
	  								.append(title)
	  								.append("</b></font></td>\n")
	  				  		  .toString());
		  			bf.append(new StringBuffer("<td nowrap><font color=\"red\">")	
			  							.append(value1)
			  							.append("</font></td>\n")
			  				  		  .toString());
			  		bf.append(new StringBuffer("<td nowrap><font color=\"red\">")	
									.append(value2)
									.append("</font></td>\n")
					  		  .toString());
	  				bf.append("</tr>\n");
	  			} else {
		  			bf.append(new StringBuffer("<td nowrap><b>")	
		  							.append(title)
		  							.append("</b></td>\n")
		  				  		  .toString());
		  			bf.append(new StringBuffer("<td nowrap>")	
									.append(value1)
									.append("</td>\n")
					  		  .toString());
					bf.append(new StringBuffer("<td nowrap>")	
									.append(value2)
									.append("</td>\n")
					  		  .toString());
	  				bf.append("</tr>\n");
	  			}
	  		}
	  	}
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    }
    return bf.toString();
  } 
  
  /**
   * Runs the named macro as an update statement; returns -1 without connecting when the name is
   * null or empty, 1 once the statement completes, and throws MetadataException on any failure.
   */
  public int execMacro(String macroName) throws MetadataException{
  	int nResult = -1;
  	if(macroName==null||macroName.length()<1)return nResult;
    DBQueryEngine dLocal = null;
    String query = "";
    try{
      dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
			
      // The name is appended as is after exec, so any arguments must already be part of it.
      query = new StringBuffer("exec ").append(macroName).toString();
      dLocal.executeUpdate(query);
      nResult = 1;
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
      if(dLocal!=null)dLocal.removeDB();
    }
    return nResult;
  }
}
