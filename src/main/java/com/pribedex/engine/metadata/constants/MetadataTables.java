/*
 * Gives the names of the version, comment, id, Teradata database and object-type tables, in
 * addition to whatever Tables declares.
 */
package com.pribedex.engine.metadata.constants;

import com.pribedex.constants.Tables;

public class MetadataTables implements Tables{
    
    public static String M04_TD_DB = "M04_TD_DB";
    public static String M99_TD_OBJ_TYPE = "M99_TD_OBJ_TYPE";
    
    public static String M99_ID = "M99_ID";
    
    public static String Version = "M06_Version";
    
    public static String COMMENT = "M06_USER_COMMENT";
    
}
