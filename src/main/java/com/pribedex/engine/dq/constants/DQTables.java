/*
 * Collects the database table names used by the data-quality module as string constants. It also
 * implements Tables, so any constants that interface declares are reachable through this class as
 * well.
 */
package com.pribedex.engine.dq.constants;

import com.pribedex.constants.Tables;

public class DQTables implements Tables {

	//数据质量
		public static String M04_TD_DB = "M04_TD_DB";
		public static String M04_TD_OBJECT = "M04_TD_OBJECT";
		public static String M05_ETL_GROUP = "M05_ETL_GROUP";
		public static String M05_ETL_JOB = "M05_ETL_JOB";
		public static String M07_DQTYPE = "M07_DQTYPE";
		public static String M07_CHECKRESULT = "M07_CHECKRESULT";
		public static String M07_CHECKLIST = "M07_CHECKLIST";
		public static String M99_DWSTAGE = "M99_DWSTAGE";
		public static String M99_DQTASK_STATUS = "M99_DQTASK_STATUS";
	    public static String M99_ETLJOB_RUN_STATUS = "M99_ETLJOB_RUN_STATUS";
		public static String M99_INTERVAL = "M99_INTERVAL";
		public static String M99_BIZTEC_TYPE = "M99_BIZTEC_TYPE";
		public static String M99_DQ_CLASS = "M99_DQ_CLASS";
		public static String M99_DQ_LEVEL = "M99_DQ_LEVEL";
		public static String M99_DQLOG_STATUS = "M99_DQLOG_STATUS";
		public static String M99_DQLOG_TYPE = "M99_DQLOG_TYPE";
        public static String M99_DW_STAKEHOLDER = "M99_DW_STAKEHOLDER";
        public static String M99_DWLIFECYCLE = "M99_DWLIFECYCLE";
        public static String M99_DQLOG_SRC = "M99_DQLOG_SRC";
        
}
