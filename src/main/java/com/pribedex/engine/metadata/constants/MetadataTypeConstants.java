package com.pribedex.engine.metadata.constants;

/**
 * @ClassName: MetadataTypeConstants
 * @Description: Constants of meta data type
 * 
 */
public class MetadataTypeConstants {
    
    // Business metadata
    
    // Business metadata - Source system classification
    public static String SOURCE_SYSTEMCLASS = "001";
    
    // Business metadata - Source system
    public static String SOURCE_SYSTEM = "002";
    
    // Business metadata - Source table
    public static String SOURCE_TABLE = "003";
    
    // Business metadata - Source column
    public static String SOURCE_COL = "004";
    
    //Business metadata -Index
    public static String SOURCE_INDEX = "005";
    
    
    // Dataset
    
    // Dataset - Subject
    public static String DS_SUBJECT = "100";
    
    // Dataset - Item
    public static String DS_ITEM = "101";
    
    // Dataset - Common Code
    public static String COMMON_CODE = "102";
    
    // Dataset - Common Code Value
    public static String COMMON_CODEVALUE = "103";
    
    //Dataset - Source System Code
    public static String SOURCE_CODE = "104";
    
    //Dataset - Source System Code Value
    public static String SOURCE_CODEVALUE = "105";
    
    //Dataset - Subject propertities
    public static String DS_SUBPROP = "106";
    
    //Dataset - Product propertities
    public static String DS_PRODPROP = "107";
    
    
    // Enterprise data modeler
    
    // Enterprise data modeler - Modal
    public static String ERWIN_MODAL = "301";
    
    // Enterprise data modeler - Subarea
    public static String ERWIN_SUBAREA = "302";
    
    // Enterprise data modeler - Entity
    public static String ERWIN_ENTITY = "303";
    
    // Enterprise data modeler - Attribute
    public static String ERWIN_ATTRIBUTE = "304";
    
    
    // Production Database
    
    // Production Database - Teradata Database
    public static String TERADATA = "401";
    
    // Production Database - Teradata object
    public static String TERADATA_OBJ = "402";
    
    // Production Database - Teradata Object column
    public static String TERADATA_COL = "403";
    
    // Production Database - Teradata instance
    public static String TERADATA_INSTANCE = "404";
    
    
    // Data File
    
    // Data File - Data file name, classification
    public static String DATAFILE = "501";
    
    // Data File - Data file column
    public static String DATAFILE_COL = "502";

    // Server - DBServer
    public static String DBSERVER = "503";

    // ETL - Tool, Library, Summarization, IIS, etc
    public static String ETL_TOOL = "504";      
    /**
     * The ETL codes continue the 5xx run after the data file and server codes. So 503 to 508 are
     * not data file types even though they share the prefix. New codes must not reuse a number
     * already taken anywhere in this class.
     */
    public static String ETL_TASKGROUP = "505";
    public static String ETL_TASK = "506";
    public static String ETL_SCRIPT = "507";
    public static String ETL_INSTALLINSTANCE = "508";
    
    //comment
    public static String COMMENT = "600";

    /**
     * DQ codes open the 7xx group. The other groups are 0xx business, 1xx dataset, 3xx modeler,
     * 4xx production database, 5xx files, server and ETL, 6xx comment and 8xx datamart.
     */
    public static String DQ_TASK = "701";
    public static String DQ_LOG = "702";
    

    //OLAP datamart
	public static String DATAMART="801";
    
}
