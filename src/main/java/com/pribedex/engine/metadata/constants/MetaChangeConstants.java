package com.pribedex.engine.metadata.constants;

/**
 * @ClassName: MetaChangeConstants
 * @Description: Constants of meta data change
 * 
 */
public class MetaChangeConstants {
    // add / update / delete
    public static String ADD = "1";
    /**
     * Codes are the strings "1", "2" and "3"; compare them with equals, not ==.
     */
    public static String UPDATE = "2";
    public static String DEL = "3";
}
