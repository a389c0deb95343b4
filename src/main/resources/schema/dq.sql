-- Data quality: code tables, check types, check tasks and their results

CREATE TABLE M99_DWSTAGE (Stage_Cd INTEGER NOT NULL PRIMARY KEY, Stage_Desc VARCHAR(100));
INSERT INTO M99_DWSTAGE VALUES (1, 'Source system');
INSERT INTO M99_DWSTAGE VALUES (2, 'Data file');
INSERT INTO M99_DWSTAGE VALUES (3, 'Temporary data');
INSERT INTO M99_DWSTAGE VALUES (4, 'Warehouse database');
INSERT INTO M99_DWSTAGE VALUES (5, 'Summary');
INSERT INTO M99_DWSTAGE VALUES (6, 'Data mart');
INSERT INTO M99_DWSTAGE VALUES (99, 'Other');

CREATE TABLE M99_BIZTEC_TYPE (BIZTEC_CD INTEGER NOT NULL PRIMARY KEY, BIZTEC_DESC VARCHAR(100));
INSERT INTO M99_BIZTEC_TYPE VALUES (1, 'Business check');
INSERT INTO M99_BIZTEC_TYPE VALUES (2, 'Technical check');

CREATE TABLE M99_DQ_CLASS (DQ_CLASS_CD INTEGER NOT NULL PRIMARY KEY, DQ_CLASS_DESC VARCHAR(100));
INSERT INTO M99_DQ_CLASS VALUES (1, 'Completeness');
INSERT INTO M99_DQ_CLASS VALUES (2, 'Consistency');
INSERT INTO M99_DQ_CLASS VALUES (3, 'Accuracy');

CREATE TABLE M99_DQ_LEVEL (DQ_Level_Cd INTEGER NOT NULL PRIMARY KEY, DQ_Level_Desc VARCHAR(100));
INSERT INTO M99_DQ_LEVEL VALUES (1, 'Serious');
INSERT INTO M99_DQ_LEVEL VALUES (2, 'Warning');
INSERT INTO M99_DQ_LEVEL VALUES (3, 'Hint');

CREATE TABLE M99_DQTASK_STATUS (DQTask_Status_Cd INTEGER NOT NULL PRIMARY KEY, DQTask_Status_Desc VARCHAR(100));
INSERT INTO M99_DQTASK_STATUS VALUES (0, 'Stopped');
INSERT INTO M99_DQTASK_STATUS VALUES (1, 'Started');

CREATE TABLE M99_ETLJOB_RUN_STATUS (ETLJob_Run_Status_Cd INTEGER NOT NULL PRIMARY KEY, ETLJob_Run_Status_Desc VARCHAR(100));
INSERT INTO M99_ETLJOB_RUN_STATUS VALUES (0, 'Not run');
INSERT INTO M99_ETLJOB_RUN_STATUS VALUES (1, 'Succeeded');
INSERT INTO M99_ETLJOB_RUN_STATUS VALUES (2, 'Failed');

CREATE TABLE M99_INTERVAL (interval_cd INTEGER NOT NULL PRIMARY KEY, interval_desc VARCHAR(100));
INSERT INTO M99_INTERVAL VALUES (1, 'Daily');
INSERT INTO M99_INTERVAL VALUES (2, 'Weekly');
INSERT INTO M99_INTERVAL VALUES (3, 'Monthly');

CREATE TABLE M99_DQRESULT_RECLOG (DQResult_Reclog_Cd INTEGER NOT NULL PRIMARY KEY, DQResult_Reclog_Desc VARCHAR(100));
INSERT INTO M99_DQRESULT_RECLOG VALUES (0, 'Result not logged');
INSERT INTO M99_DQRESULT_RECLOG VALUES (1, 'Result logged');

CREATE TABLE M99_DQTASK_RUN_TYPE (DQTask_Run_Type_Cd INTEGER NOT NULL PRIMARY KEY, DQTask_Run_Type_Desc VARCHAR(100));
INSERT INTO M99_DQTASK_RUN_TYPE VALUES (1, 'Scheduled');
INSERT INTO M99_DQTASK_RUN_TYPE VALUES (2, 'Immediate');

CREATE TABLE M99_DQLOG_STATUS (DqLog_Status_Cd INTEGER NOT NULL PRIMARY KEY, DqLog_Status_Desc VARCHAR(100));
INSERT INTO M99_DQLOG_STATUS VALUES (1, 'Open');
INSERT INTO M99_DQLOG_STATUS VALUES (2, 'Being solved');
INSERT INTO M99_DQLOG_STATUS VALUES (3, 'Solved');

CREATE TABLE M99_DQLOG_TYPE (DqLog_Type_Cd INTEGER NOT NULL PRIMARY KEY, DqLog_Type_Desc VARCHAR(100));
INSERT INTO M99_DQLOG_TYPE VALUES (1, 'Data');
INSERT INTO M99_DQLOG_TYPE VALUES (2, 'Program');

CREATE TABLE M99_DQLOG_SRC (DqLog_Src_Cd INTEGER NOT NULL PRIMARY KEY, DqLog_Src_Desc VARCHAR(100));
INSERT INTO M99_DQLOG_SRC VALUES (1, 'Check task');
INSERT INTO M99_DQLOG_SRC VALUES (2, 'User report');

CREATE TABLE M99_DW_STAKEHOLDER (DW_StakeHolder_Cd INTEGER NOT NULL PRIMARY KEY, DW_StakeHolder_Desc VARCHAR(100));
INSERT INTO M99_DW_STAKEHOLDER VALUES (1, 'Source system');
INSERT INTO M99_DW_STAKEHOLDER VALUES (2, 'Warehouse');

CREATE TABLE M99_DWLIFECYCLE (DWLC_Cd INTEGER NOT NULL PRIMARY KEY, DWLC_Desc VARCHAR(100));
INSERT INTO M99_DWLIFECYCLE VALUES (1, 'Extract');
INSERT INTO M99_DWLIFECYCLE VALUES (2, 'Load');
INSERT INTO M99_DWLIFECYCLE VALUES (3, 'Use');

-- Check types (version-dated)
CREATE TABLE M07_DQTYPE (
  DQType_ID INTEGER NOT NULL,
  DQType_Name VARCHAR(200),
  DQType_Desc VARCHAR(1000),
  DQClass_Cd INTEGER,
  Stage_Cd INTEGER,
  BizTec_Cd INTEGER,
  SQLTemplate VARCHAR(8000),
  Setting1Desc VARCHAR(200), Setting2Desc VARCHAR(200), Setting3Desc VARCHAR(200), Setting4Desc VARCHAR(200),
  Setting5Desc VARCHAR(200), Setting6Desc VARCHAR(200), Setting7Desc VARCHAR(200), Setting8Desc VARCHAR(200),
  Err_CT_SQL VARCHAR(8000),
  Result1_Desc VARCHAR(200), Result2_Desc VARCHAR(200), Result3_Desc VARCHAR(200), Result4_Desc VARCHAR(200),
  Result5_Desc VARCHAR(200), Result6_Desc VARCHAR(200), Result7_Desc VARCHAR(200), Result8_Desc VARCHAR(200),
  Result9_Desc VARCHAR(200), Result10_Desc VARCHAR(200),
  Author_Id VARCHAR(50),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- Check tasks (issue 6): M07_CHECKLIST (version-dated), their runs M07_CHECKRESULT, the users' favourite tasks
CREATE TABLE M07_CHECKLIST (
  DQID VARCHAR(32) NOT NULL,
  Task_Name VARCHAR(200),
  Task_Desc VARCHAR(1000),
  Obj_ID VARCHAR(32),
  DQType_ID INTEGER,
  Setting1 VARCHAR(1000), Setting2 VARCHAR(1000), Setting3 VARCHAR(1000), Setting4 VARCHAR(1000),
  Setting5 VARCHAR(1000), Setting6 VARCHAR(1000), Setting7 VARCHAR(1000), Setting8 VARCHAR(1000),
  ETL_Job_ID VARCHAR(32),
  Error_Level_Cd INTEGER,
  Interval_Cd INTEGER,
  Interval_Day INTEGER,
  RecLog INTEGER,
  Target_Table VARCHAR(128),
  SaveErrors INTEGER,
  TargetTableSaveDays INTEGER,
  DQTask_Status_Cd INTEGER,
  ETLJob_Run_Status_Cd INTEGER,
  Editor VARCHAR(50),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE TABLE M07_CHECKRESULT (
  DQID VARCHAR(32) NOT NULL,
  TaskRunTime TIMESTAMP(0) NOT NULL,
  Tx_Date DATE NOT NULL,
  Error_Level_Cd INTEGER,
  DQResult_Reclog_Cd INTEGER,
  DQTask_Run_Type_Cd INTEGER,
  Run_User VARCHAR(50),
  Result1 VARCHAR(200), Result2 VARCHAR(200), Result3 VARCHAR(200), Result4 VARCHAR(200), Result5 VARCHAR(200),
  Result6 VARCHAR(200), Result7 VARCHAR(200), Result8 VARCHAR(200), Result9 VARCHAR(200), Result10 VARCHAR(200)
);

CREATE TABLE M07_MYFAVORITECL (DQID VARCHAR(32) NOT NULL, User_Id VARCHAR(50) NOT NULL);

-- The tasks valid at verDate; an argument left out (NULL) or '' does not filter
CREATE MACRO DQCLGetList (verDate VARCHAR(19), searchText VARCHAR(200), dqTypeId INTEGER, stageCd INTEGER,
  errorLevelCd INTEGER, dqTaskStatusCd INTEGER, autoTypeCd INTEGER, tmpResult VARCHAR(128)) AS (
  SELECT A.DQID, A.Task_Name, A.Task_Desc, A.DQType_ID, T.DQType_Name, S.Stage_Desc, O.ObjName, J.JOB_NAME,
    L.DQ_Level_Desc, A.DQTask_Status_Cd, ST.DQTask_Status_Desc, E.ETLJob_Run_Status_Desc, I.interval_desc,
    A.Interval_Day, A.Target_Table, A.Editor
  FROM M07_CHECKLIST A
  LEFT JOIN M07_DQTYPE T ON T.DQType_ID = A.DQType_ID AND T.Start_Dt < :verDate AND T.End_Dt >= :verDate
  LEFT JOIN M99_DWSTAGE S ON S.Stage_Cd = T.Stage_Cd
  LEFT JOIN M04_TD_OBJECT O ON O.OBJ_ID = A.Obj_ID AND O.Start_Dt < :verDate AND O.End_Dt >= :verDate
  LEFT JOIN M05_ETL_JOB J ON J.ETL_JOB_ID = A.ETL_Job_ID AND J.START_DT < :verDate AND J.END_DT >= :verDate
  LEFT JOIN M99_DQ_LEVEL L ON L.DQ_Level_Cd = A.Error_Level_Cd
  LEFT JOIN M99_DQTASK_STATUS ST ON ST.DQTask_Status_Cd = A.DQTask_Status_Cd
  LEFT JOIN M99_ETLJOB_RUN_STATUS E ON E.ETLJob_Run_Status_Cd = A.ETLJob_Run_Status_Cd
  LEFT JOIN M99_INTERVAL I ON I.interval_cd = A.Interval_Cd
  WHERE A.Start_Dt < :verDate AND A.End_Dt >= :verDate
    AND (:searchText IS NULL OR A.Task_Name LIKE '%' || :searchText || '%')
    AND (:dqTypeId IS NULL OR A.DQType_ID = :dqTypeId)
    AND (:stageCd IS NULL OR T.Stage_Cd = :stageCd)
    AND (:errorLevelCd IS NULL OR A.Error_Level_Cd = :errorLevelCd)
    AND (:dqTaskStatusCd IS NULL OR A.DQTask_Status_Cd = :dqTaskStatusCd)
    AND (:autoTypeCd IS NULL OR A.ETLJob_Run_Status_Cd = :autoTypeCd)
    AND (:tmpResult IS NULL OR COALESCE(A.Target_Table, '') LIKE '%' || :tmpResult || '%')
  ORDER BY CAST(A.DQID AS INTEGER);
);

-- A new task, started, under the next free id
CREATE MACRO DQAddCL (taskName VARCHAR(200), taskDesc VARCHAR(1000), checkObjId VARCHAR(32), checkTypeId INTEGER,
  s1 VARCHAR(1000), s2 VARCHAR(1000), s3 VARCHAR(1000), s4 VARCHAR(1000),
  s5 VARCHAR(1000), s6 VARCHAR(1000), s7 VARCHAR(1000), s8 VARCHAR(1000),
  etlJobId VARCHAR(32), errorLevel INTEGER, intervalCd INTEGER, intervalNum INTEGER, recLog INTEGER,
  tmpResultTable VARCHAR(128), keepRecords INTEGER, keepDays INTEGER, editor VARCHAR(50)) AS (
  INSERT INTO M07_CHECKLIST (DQID, Task_Name, Task_Desc, Obj_ID, DQType_ID,
    Setting1, Setting2, Setting3, Setting4, Setting5, Setting6, Setting7, Setting8,
    ETL_Job_ID, Error_Level_Cd, Interval_Cd, Interval_Day, RecLog, Target_Table, SaveErrors, TargetTableSaveDays,
    DQTask_Status_Cd, ETLJob_Run_Status_Cd, Editor, Start_Dt, End_Dt)
  SELECT CAST(COALESCE(MAX(CAST(DQID AS INTEGER)), 0) + 1 AS VARCHAR(32)), :taskName, :taskDesc, :checkObjId,
    :checkTypeId, :s1, :s2, :s3, :s4, :s5, :s6, :s7, :s8, :etlJobId, :errorLevel, :intervalCd, :intervalNum,
    :recLog, :tmpResultTable, :keepRecords, :keepDays, 1, 0, :editor,
    CURRENT_TIMESTAMP(0), TIMESTAMP '2999-12-31 00:00:00'
  FROM M07_CHECKLIST;
);

CREATE MACRO DQModifyCL (taskId VARCHAR(32), taskName VARCHAR(200), taskDesc VARCHAR(1000), checkObjId VARCHAR(32),
  checkTypeId INTEGER, s1 VARCHAR(1000), s2 VARCHAR(1000), s3 VARCHAR(1000), s4 VARCHAR(1000),
  s5 VARCHAR(1000), s6 VARCHAR(1000), s7 VARCHAR(1000), s8 VARCHAR(1000),
  etlJobId VARCHAR(32), errorLevel INTEGER, intervalCd INTEGER, intervalNum INTEGER, recLog INTEGER,
  tmpResultTable VARCHAR(128), keepRecords INTEGER, keepDays INTEGER) AS (
  UPDATE M07_CHECKLIST SET Task_Name = :taskName, Task_Desc = :taskDesc, Obj_ID = :checkObjId,
    DQType_ID = :checkTypeId, Setting1 = :s1, Setting2 = :s2, Setting3 = :s3, Setting4 = :s4,
    Setting5 = :s5, Setting6 = :s6, Setting7 = :s7, Setting8 = :s8, ETL_Job_ID = :etlJobId,
    Error_Level_Cd = :errorLevel, Interval_Cd = :intervalCd, Interval_Day = :intervalNum, RecLog = :recLog,
    Target_Table = :tmpResultTable, SaveErrors = :keepRecords, TargetTableSaveDays = :keepDays
  WHERE DQID = :taskId AND End_Dt = TIMESTAMP '2999-12-31 00:00:00';
);

-- A deleted task stays in the history: its row ends now
CREATE MACRO DQDelCL (dqId VARCHAR(32), verDate VARCHAR(19)) AS (
  UPDATE M07_CHECKLIST SET End_Dt = CURRENT_TIMESTAMP(0)
  WHERE DQID = :dqId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

-- Run options of one task; an option left out keeps its value
CREATE MACRO DQBatchSetCL (verDate VARCHAR(19), dqId VARCHAR(32), errorLevel INTEGER, recLog INTEGER,
  intervalCd INTEGER, intervalNum INTEGER) AS (
  UPDATE M07_CHECKLIST SET Error_Level_Cd = COALESCE(:errorLevel, Error_Level_Cd),
    RecLog = COALESCE(:recLog, RecLog), Interval_Cd = COALESCE(:intervalCd, Interval_Cd),
    Interval_Day = COALESCE(:intervalNum, Interval_Day)
  WHERE DQID = :dqId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

CREATE MACRO DQStartCL (dqId VARCHAR(32), verDate VARCHAR(19)) AS (
  UPDATE M07_CHECKLIST SET DQTask_Status_Cd = 1 WHERE DQID = :dqId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

CREATE MACRO DQSuspendCL (dqId VARCHAR(32), verDate VARCHAR(19)) AS (
  UPDATE M07_CHECKLIST SET DQTask_Status_Cd = 0 WHERE DQID = :dqId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

-- An immediate run (run type 2) of the task for the data date txDate, recorded by the user who asked for it
CREATE MACRO DQImmeStartCL (dqId VARCHAR(32), verDate VARCHAR(19), userId VARCHAR(50), txDate VARCHAR(10)) AS (
  INSERT INTO M07_CHECKRESULT (DQID, TaskRunTime, Tx_Date, Error_Level_Cd, DQResult_Reclog_Cd, DQTask_Run_Type_Cd, Run_User)
  SELECT DQID, CURRENT_TIMESTAMP(0), CAST(:txDate AS DATE), Error_Level_Cd, RecLog, 2, :userId
  FROM M07_CHECKLIST WHERE DQID = :dqId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

CREATE MACRO DQGetCLInfoVM (taskId VARCHAR(32), verDate VARCHAR(19)) AS (
  SELECT A.Task_Name, A.Task_Desc, A.Obj_ID, O.ObjName, A.DQType_ID, T.DQType_Name, A.ETL_Job_ID, J.JOB_NAME,
    A.Error_Level_Cd, A.Interval_Cd, A.Interval_Day, A.RecLog, A.Target_Table, A.SaveErrors, A.TargetTableSaveDays,
    A.Setting1, A.Setting2, A.Setting3, A.Setting4, A.Setting5, A.Setting6, A.Setting7, A.Setting8
  FROM M07_CHECKLIST A
  LEFT JOIN M07_DQTYPE T ON T.DQType_ID = A.DQType_ID AND T.Start_Dt < :verDate AND T.End_Dt >= :verDate
  LEFT JOIN M04_TD_OBJECT O ON O.OBJ_ID = A.Obj_ID AND O.Start_Dt < :verDate AND O.End_Dt >= :verDate
  LEFT JOIN M05_ETL_JOB J ON J.ETL_JOB_ID = A.ETL_Job_ID AND J.START_DT < :verDate AND J.END_DT >= :verDate
  WHERE A.DQID = :taskId AND A.Start_Dt < :verDate AND A.End_Dt >= :verDate;
);

-- A task among the user's favourites, once
CREATE MACRO DQAddMyFavoriteCL (dqId VARCHAR(32), userId VARCHAR(50)) AS (
  INSERT INTO M07_MYFAVORITECL (DQID, User_Id) SELECT :dqId, :userId
  WHERE NOT EXISTS (SELECT 1 FROM M07_MYFAVORITECL WHERE DQID = :dqId AND User_Id = :userId);
);
