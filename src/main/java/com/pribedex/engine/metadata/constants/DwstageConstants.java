/*
 * Maps the stage names to short string codes, "1" through "6" in field order, plus "99" for
 * OTHER_STATGE.
 */
package com.pribedex.engine.metadata.constants;

public class DwstageConstants {
    
    public static String SOURCE_STAGE = "1";
    public static String SOURCE_DATAFILE_STAGE = "2";
    public static String SDATA_STAGE = "3";
    public static String PDM_STAGE = "4";
    public static String SUM_STAGE = "5";
    public static String DATAMART_STATGE = "6";
    public static String OTHER_STATGE = "99";
}
