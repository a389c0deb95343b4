package com.pribedex.engine.metadata.constants;

/**
 * Describe database object type id / Macro / Procedure / UDF
 */
public class DBObjConstants {
    /**
     * Each code is a one-letter string; keep the values distinct so type codes never collide.
     */
    public static String TABLE = "T";
    public static String VIEW = "V";
    public static String MACRO = "M";
    public static String PROCEDURE = "P";
    public static String UDF = "U";
}
