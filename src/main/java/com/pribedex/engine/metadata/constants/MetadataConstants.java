/*
 * Holds two key names and the code "1" that marks an active version status.
 */
package com.pribedex.engine.metadata.constants;

public class MetadataConstants {
    
    public static String CURR_VERSION_DATE = "CURR_VERSION_DATE";
    
    public static String VERSTATUS_ACTIVE = "1";
    
    public static String CURR_MESSAGE = "CURR_MESSAGE";
}
