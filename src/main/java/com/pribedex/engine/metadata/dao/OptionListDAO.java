/*
 * Supplies option lists read from two metadata tables: the databases valid at a given date, and
 * the object types with their descriptions. Each method opens its own DBQueryEngine connection on
 * the datasource chosen at construction, returns the rows from getResultList, and releases the
 * connection in finally; a QueryException is logged and rethrown as MetadataException.
 */
package com.pribedex.engine.metadata.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.metadata.constants.MetadataTables;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.engine.metadata.resource.MetadataBundle;
import com.pribedex.tap.system.query.QueryException;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class OptionListDAO {
  /*===========================================================================
   * 0. static parameters definition
   ===========================================================================*/
  private static Logger logger = null;
  /**
   * A resource bundle for Message
   */
  private ResourceBundle rb = null;
  /**
   * JNDI name of the datasource which connected to the meta data database
   */
  private String datasourceJndi = null;

  /*===========================================================================
   * 1. construct functions
   ===========================================================================*/
  public OptionListDAO() throws MetadataException{
      	String dsJndiName = "";
      	try {
      		// Resolves the default datasource name from DBUtil, rethrowing a lookup QueryException
      		// as MetadataException with the same message and cause.
      		dsJndiName = DBUtil.getDefaultDSJndi();
      	} catch (QueryException re) {
      		throw new MetadataException(re.getMessage(), re.getCause());
      	}
        init(dsJndiName);
      }
    
      public OptionListDAO(String datasourceJndi) {
        init(datasourceJndi);
      }
      
      private void init(String datasourceJndi) {
        // Stores the name every later createConnection call uses; the static logger is reassigned
        // on each construction.
        this.datasourceJndi = datasourceJndi;
        //init logger and rb
        logger = Logger.getLogger(OptionListDAO.class);
        
        rb = ResourceBundle.getBundle(
        		MetadataBundle.class.getName(),
            new Locale( Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() )
        );
      }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSql(String value) {
    // A null value comes back as null and is then appended as the text null inside the quotes.
    return value == null ? null : value.replace("'", "''");
  }

  /**
	 * use to get TD databases
	 * @param verDate  :your validation date
	 * @return    List
	 * @throws MetadataException
	 */
  public List getTDBList(String verDate) throws MetadataException{
    DBQueryEngine dLocal = null;
    String query = "";
    List list = null;
    try {
    	dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
      
      // Selects rows whose validity window covers verDate: start_dt must be strictly earlier and
      // end_dt equal or later, so a row starting exactly at verDate is left out while one ending
      // exactly then is kept.
      query = new StringBuffer("select db_id,databasename from ").append(MetadataTables.M04_TD_DB).append(" ")
		                    .append("where start_dt < cast('").append(escapeSql(verDate)).append("' as timestamp(0)) ")
		                    .append("and end_dt >= cast('").append(escapeSql(verDate)).append("' as timestamp(0)) ")
		                    .toString();
       
      list = dLocal.getResultList(query);
    } catch (QueryException e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
    return list;
  }
  /**
	 * use to get object type in TD
	 * @return    List
	 * @throws MetadataException
	 */
  public List getTDBObjTypeList() throws MetadataException{
    DBQueryEngine dLocal = null;
    String query = "";
    List list = null;
    try {
    	dLocal = new DBQueryEngine();
      dLocal.createConnection(datasourceJndi);
      
      // No filter is applied, so every object type row is returned.
      query =new StringBuffer("select db_obj_type_cd,db_obj_type_desc from ").append(MetadataTables.M99_TD_OBJ_TYPE).toString();
       
      list = dLocal.getResultList(query);
    } catch (QueryException e) {
      logger.error(e);
      throw new MetadataException(e);
    } finally {
    	if(dLocal!=null)dLocal.removeDB();
    }
    return list;
  }
}
