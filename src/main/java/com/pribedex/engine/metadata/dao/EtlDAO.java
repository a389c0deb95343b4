/*
 * Fetches ETL change statistics and data change statistics for a date range by calling two macros
 * on a data source picked by JNDI name. Both methods follow the same steps: open a fresh
 * DBQueryEngine connection, build exec Macro('start','end') with embedded quotes doubled, return
 * the result rows, and release the connection in finally. Errors are logged and rethrown as
 * MetadataException.
 */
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
 * EtlDAO 数据访问对象
 */
public class EtlDAO{
    private static Logger logger;

    private ResourceBundle rb;
    private String datasourceJndi;

    public EtlDAO() throws MetadataException {
        String dsJndiName = "";
        try{
            dsJndiName = DBUtil.getDefaultDSJndi();
        } catch(QueryException re) {
            // Keeps the message and cause of the lookup failure, but not the QueryException
            // itself.
            throw new MetadataException(re.getMessage(), re.getCause());
        }
        init(dsJndiName);
    }
    public EtlDAO(String datasourceJndi) {
        init(datasourceJndi);
    }
    private void init(String datasourceJndi) {
        this.datasourceJndi = datasourceJndi;

        logger = Logger.getLogger(EtlDAO.class);

        rb = ResourceBundle.getBundle(MetadataBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));    
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String quoteLiteral(String value) {
        // replaceAll treats the single quote as a literal pattern, so a value like it's becomes
        // it''s, which the database reads back as it's.
        return value == null ? null : value.replaceAll("'", "''");
    }

    public List getEtlChangeStatus( String startDate, String endDate ) throws MetadataException {
        List list = null;
    	DBQueryEngine dLocal = null;
        try {
        	dLocal = new DBQueryEngine();
        	dLocal.createConnection(this.datasourceJndi);
            // The dates are neither parsed nor checked here; they reach the macro as text, so
            // inputs s and e give exec ETLChgGetStats('s','e').
            String query = new StringBuffer("exec ").append( MetadataMacros.ETLChgGetStats ).append( "('" ).append( quoteLiteral( startDate ) ).append( "','" ).append( quoteLiteral( endDate ) ).append( "')" ).toString(); 
            list = dLocal.getResultList(query);   
        } catch (Exception e) {
            logger.error(e);
            throw new MetadataException(e);
        } finally {
       	    if (dLocal != null)
       	    	dLocal.removeDB();
        }		
        // Holds the rows from getResultList; it is null only if that call itself returned null,
        // since every failure throws instead.
        return list; 	
    }
    public List getDataChangeStatus( String startDate, String endDate ) throws MetadataException {
        List list = null;
    	DBQueryEngine dLocal = null;
        try {
        	dLocal = new DBQueryEngine();
        	dLocal.createConnection(this.datasourceJndi);
            // Same shape as the ETL query; only the macro name differs.
            String query = new StringBuffer("exec ").append( MetadataMacros.DataChgGetStats ).append( "('" ).append( quoteLiteral( startDate ) ).append( "','" ).append( quoteLiteral( endDate ) ).append( "')" ).toString(); 
            list = dLocal.getResultList(query);        	
        } catch (Exception e) {
            logger.error(e);
            throw new MetadataException(e);
        } finally {
       	    if (dLocal != null)
       	    	dLocal.removeDB();
        }		
        return list; 	
    }
}
