/*
 * Declares the message codes used as keys in DSBundle, numbered 060001 to 060032 with one code per
 * constant. Interface fields are implicitly public, static and final, and DSBundle implements this
 * interface so it can use the names unqualified.
 */
package com.pribedex.engine.comment.resource;

public interface DSResource  {
    final static String ERROR="060001";
    final static String WARNING="060002";    
    final static String CANT_GET_LIST_OF_RESULTSETS="060003";
    final static String DAO_EXCEPTION = "060004";	
    final static String DUPLICATE_NAME="060005";
    final static String EJB_CREATE_MESSAGE="060006";
    final static String EJB_EXCEPTION = "060007";
    final static String EVENT_EXCEPTION="060008";
    final static String FOLDER_EXCEPTION = "060009";
    final static String JOBSTAT_NULL = "060010";
    final static String NULL_XMLCELLSET = "060011";
    final static String NULL_VALIDATOR = "060012";
    final static String NO_DBMETANAME ="060013";
    final static String OBJECT_NULL ="060014";
    final static String QUERY_EXCEPTION ="060015";
    final static String REMOTE_EXCEPTION = "060016";
    final static String REPEATABLE_SCHED_NULL  = "060017";
    final static String RESULTSET_NOT_AVAIL  = "060018";
    final static String RESULTSET_NOT_SUCCESSFUL  = "060019";    
    final static String RESULTSET_NULL  = "060020";
    final static String REQUEST_PARAM_NULL ="060021";
    final static String ROWSET_NULL  = "060022";
    /**
     * This code carries the suffix ", JNDI Name = ", so the bundle key is that whole string and a
     * lookup by "060023" alone finds nothing.
     */
    final static String SERVICE_LOCATOR_EXCEPTION = "060023, JNDI Name = ";
    final static String UNEXPECTED_ERROR   = "060024";
    final static String XMLCELLSET_NULL="060025";  
    final static String OPERATION_NULL="060026";
    final static String QUERYLIMITTYPE_NOT_SUPPORTED="060027";
    final static String DATA_VALUE_NULL  = "060028";
    final static String INVALID_NUMERIC_VALUE  = "060029";
    final static String INVALID_STRING_VALUE  = "060030";    
    final static String INVALID_DATE_VALUE  = "060031";
    /**
     * A new code needs a matching row in DSBundle. Otherwise ResourceBundle.getString throws
     * MissingResourceException for it.
     */
    final static String SQL_IS_NULL  = "060032";
}
