package com.pribedex.engine.metadata.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.metadata.constants.MetadataMacros;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.engine.metadata.resource.MetadataBundle;
import com.pribedex.tap.system.query.QueryException;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * TeradataDAO is specialized to handle the function of TD related in metadata retriever.
 * <p>
 * We can use this to implement the related of TD
 *
 */
 
public class TeradataDAO {
  /**
   * Shared by every instance and set again by each constructor through init.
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

  //=================================================================
  // construct functions
  public TeradataDAO() throws MetadataException{
  	String dsJndiName = "";
  	try {
  		dsJndiName = DBUtil.getDefaultDSJndi();
  	} catch (QueryException re) {
  		// The default datasource lookup failure is rethrown as MetadataException with the same
  		// message and cause.
  		throw new MetadataException(re.getMessage(), re.getCause());
  	}
    init(dsJndiName);
  }
  
  public TeradataDAO(String datasourceJndi) {
    init(datasourceJndi);
  }
  
  private void init(String datasourceJndi) {
    this.datasourceJndi = datasourceJndi;
    //init logger and rb
    logger = Logger.getLogger(TeradataDAO.class);
    
    // Only the language and country of the default locale are used, so any variant is dropped.
    rb = ResourceBundle.getBundle(
    		MetadataBundle.class.getName(),
        new Locale( Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() )
    );
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
	 * use to show object change statistic result
	 * @param startDate :start time
	 * @param endDate   :end time
	 * @return    List
	 * @throws MetadataException
	 */
 public List getTDOChangeStatus(String startDate, String endDate) throws MetadataException{
    // Each call opens its own connection, and the finally block always releases it. Any failure is
    // logged and wrapped in MetadataException.
    List list = null;
    DBQueryEngine dLocal = null;
 
    try {
    	dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);

      // Produces exec <macro>('startDate','endDate'), with both dates quoted and escaped. A null
      // date becomes the text 'null'.
      String query = new StringBuffer("exec ").append(MetadataMacros.TDOChgGetStats).append("(")
            .append("'").append(escapeSql(startDate)).append("'")
            .append(",'").append(escapeSql(endDate)).append("'")
            .append(")").toString();
       
      list = dLocal.getResultList(query);
       
    } catch (Exception e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
    return list;
  }
}
