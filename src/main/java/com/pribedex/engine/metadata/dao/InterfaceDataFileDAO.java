/*
 * Sets up data access for interface data files. It resolves a data source JNDI name, taking the
 * default from DBUtil when none is given, and loads the metadata resource bundle for the default
 * locale. No query methods are defined, so an instance only holds this configuration.
 */
package com.pribedex.engine.metadata.dao;

import com.pribedex.db.DBUtil;
import com.pribedex.engine.metadata.exception.MetadataException;
import com.pribedex.engine.metadata.resource.MetadataBundle;
import com.pribedex.tap.system.query.QueryException;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * InterfaceDataFileDAO 数据访问对象
 */
public class InterfaceDataFileDAO{
    private static Logger logger;

    private ResourceBundle rb;
    private String datasourceJndi;

    public InterfaceDataFileDAO() throws MetadataException {
        String dsJndiName = "";
        try{
            dsJndiName = DBUtil.getDefaultDSJndi();
        } catch(QueryException re) {
            // A failed lookup surfaces as MetadataException, with the original message and cause.
            throw new MetadataException(re.getMessage(), re.getCause());
        }
        init(dsJndiName);
    }
    public InterfaceDataFileDAO(String datasourceJndi) {
        init(datasourceJndi);
    }
    
    private void init(String datasourceJndi) {
        this.datasourceJndi = datasourceJndi;

        logger = Logger.getLogger(InterfaceDataFileDAO.class);

        rb = ResourceBundle.getBundle(MetadataBundle.class.getName(), new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));    
    }

}
