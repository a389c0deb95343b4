package com.pribedex.engine.dq.resource;

/**
 * DQResource is the interface that contains message keys for resource bundles
 * for DQ.
 */
public interface DQResource
{
    /** Key for "ERROR " */
    public static final String ERROR = "070001";

    /** Key for "WARNING " */
    public static final String WARNING = "070002";

    /** Key for "Can't get list of ResultSet instances" */
    public static final String CANT_GET_LIST_OF_RESULTSETS = "070003";

    /** Key for Data Access Object (DefaultDAO) exception */
    public static final String DAO_EXCEPTION = "070004";

    /** Key for Duplicate Name- Name must be unique within the folder. */
    public static final String DUPLICATE_NAME = "070005";

    /** Key for "ejbCreate." */
    public static final String EJB_CREATE_MESSAGE = "070006";

    /** Key for EJB Exception, Finding */
    public static final String EJB_EXCEPTION = "070007";

    /**
     * Key for "Event Exception trying to fire Threshold Event"
     */
    public static final String EVENT_EXCEPTION = "070008";

    /**
     * Key for "Folder Exception"
     */
    public static final String FOLDER_EXCEPTION = "070009";

    /**
     * Key for "Job status is null, Job ID="
     */
    public static final String JOBSTAT_NULL = "070010";

    /**
     * Key for "Null XMLCellSet"
     */
    public static final String NULL_XMLCELLSET = "070011";

    /**
     * Key for "Null validator."
     */
    public static final String NULL_VALIDATOR = "070012";

    /**
     * Key for "No dbmeta name is on URL"
     */
    public static final String NO_DBMETANAME = "070013";

    /**
     * Key for "Object is null"
     */
    public static final String OBJECT_NULL = "070014";

    /**
     * Message for a QueryException
     */
    public static final String QUERY_EXCEPTION = "070015";

    /**
     * Message for a Remote Exception
     */
    public static final String REMOTE_EXCEPTION = "070016";

    /**
     * Message for Repeatable Schedule is null
     */
    public static final String REPEATABLE_SCHED_NULL = "070017";

    /**
     * Message for Result Set not available
     */
    public static final String RESULTSET_NOT_AVAIL = "070018";

    /**
     * Message for Result Set not Successful
     */
    public static final String RESULTSET_NOT_SUCCESSFUL = "070019";

    /**
     * Message for Result Set is null
     */
    public static final String RESULTSET_NULL = "070020";

    /**
     * Message for Request Param is null
     */
    public static final String REQUEST_PARAM_NULL = "070021";

    /**
     * Message for Rowset is null.
     */
    public static final String ROWSET_NULL = "070022";

    /**
     * Message for Service Locator Exception
     */
    public static final String SERVICE_LOCATOR_EXCEPTION = "070023, JNDI Name = ";

    /**
     * Message for UnexpectedErrorException
     */
    public static final String UNEXPECTED_ERROR = "070024";

    /**
     * Message for XML Cell Set is NULL
     */
    public static final String XMLCELLSET_NULL = "070025";


    /**
     * Key for "Miss operation."
     */
    public static final String OPERATION_NULL = "070026";

    
    /**
     * Key for "The query limit type is not supported- "
     */
    
    public static final String QUERYLIMITTYPE_NOT_SUPPORTED = "070027";
    
    
    /**
     * Key for "Data value is null. "
     */
    public static final String DATA_VALUE_NULL = "070028";
    
    
    /**
     * Key for "The data value is not a valid numeric- "
     */
    public static final String INVALID_NUMERIC_VALUE = "070029";
    
    
    /**
     * Key for "The data value is not a valid string- "
     */
    public static final String INVALID_STRING_VALUE = "070030";    
    
    
    /**
     * Key for "The data value is not a valid date- "
     */
    public static final String INVALID_DATE_VALUE = "070031";    
    
    
    /**
     * Key for "The sql is empty. "
     */
    public static final String SQL_IS_NULL = "070032";
}
