/*
 * Names the database macros that the DAO classes call. Each value is the exact text placed after
 * "exec " when a query is built, and every value here equals its field name. BatchProcessDAO uses
 * the BatFile pair, EtlDAO uses ETLChgGetStats and DataChgGetStats, and LogicDataModelDAO uses
 * LDMChgGetStats.
 */
package com.pribedex.engine.metadata.constants;

public class MetadataMacros {
    
    //TERADATA-------------------------------
    public static String TDBGetAll = "TDBGetAll";
    /**
     * The string is sent verbatim, so a macro renamed in the database must also be renamed in its
     * value here, not only in the field name.
     */
    public static String TDOGetList = "TDOGetList";
    public static String TDOGetInfo = "TDOGetInfo";
    
    public static String VGetList = "VGetList";
    public static String VDelInfo = "VDelInfo";
    public static String VAddInfo = "VAddInfo";
    
    /**
     * BatFileGetList takes one module code, either quoted or the bare keyword null, and
     * BatFileModify takes a file name and a state, both as quoted literals.
     */
    public static String BatFileGetList = "BatFileGetList";
    public static String BatFileModify = "BatFileModify";
    
    /**
     * ETLChgGetStats, DataChgGetStats and LDMChgGetStats each take a start and an end date, both
     * passed as quoted string literals.
     */
    public static String SSChgGetStats = "SSChgGetStats";
    public static String TDOChgGetStats = "TDOChgGetStats";
    public static String LDMChgGetStats = "LDMChgGetStats";
    public static String ETLChgGetStats = "ETLChgGetStats";
    public static String DataChgGetStats = "DataChgGetStats";
    public static String MDSChgGetList = "MDSChgGetList";
    
    public static String FindSS = "FindSS";
    public static String FindST = "FindST";
    public static String FindSC = "FindSC";
    public static String FindLDMEnt = "FindLDMEnt";
    public static String FindLDMATTR = "FindLDMATTR";
    public static String FindDF = "FindDF";
    public static String FindDFC = "FindDFC";
    public static String FindETLJOB = "FindETLJOB";
    public static String FindETLSCRIPT = "FindETLSCRIPT";
    public static String FindMart = "FindMart";
    public static String FindTDC = "FindTDC";
    public static String FindTDO = "FindTDO";
    public static String FindTDUSAGE = "FindTDUSAGE";
    
    public static String CommentAdd = "CommentAdd";
    public static String CommentGet = "CommentGet";
    public static String CommentGetWithPare = "CommentGetWithPare";
    public static String CommentGetAll = "CommentGetAll";
    
    public static String ObjGetHistoryList = "ObjGetHistoryList";
    
    public static String HistorySSGetInfo = "HistorySSGetInfo";
    public static String HistorySTGetInfo = "HistorySTGetInfo";
    public static String HistorySCGetInfo = "HistorySCGetInfo";
    
    public static String HistoryEntityGetInfo = "HistoryEntityGetInfo";
    public static String HistoryAttributeGetInfo = "HistoryAttributeGetInfo";
    
    public static String HistoryTDOGetInfo = "HistoryTDOGetInfo";
    public static String HistoryTDCGetInfo = "HistoryTDCGetInfo";
    
    public static String HistoryJobGetInfo="HistoryJobGetInfo";
    public static String HistoryScriptGetInfo="HistoryScriptGetInfo";
    
    public static String HistoryDFCGetInfo="HistoryDFCGetInfo";
    public static String HistoryDFGetInfo="HistoryDFGetInfo";
    
    public static String anaObjGetOrphan="anaObjGetOrphan";

}
