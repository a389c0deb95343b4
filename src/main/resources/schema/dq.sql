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

-- Check-type macros (DQCheckTypeDAO). A check type is valid at version date v when Start_Dt < v <= End_Dt;
-- an add opens a row, a modify closes the open row and opens one with the new values, a delete closes it.
CREATE MACRO DQTypeGetList (verDate VARCHAR(19), searchName VARCHAR(200), classCd INTEGER, stageCd INTEGER,
    bizTecCd INTEGER) AS (
  SELECT A.DQType_ID, A.DQType_Name, A.DQType_Desc, A.DQClass_Cd, C.DQ_CLASS_DESC, A.Stage_Cd, S.Stage_Desc,
    A.BizTec_Cd, B.BIZTEC_DESC, A.Author_Id, A.Start_Dt
  FROM M07_DQTYPE A
  LEFT JOIN M99_DQ_CLASS C ON A.DQClass_Cd = C.DQ_CLASS_CD
  LEFT JOIN M99_DWSTAGE S ON A.Stage_Cd = S.Stage_Cd
  LEFT JOIN M99_BIZTEC_TYPE B ON A.BizTec_Cd = B.BIZTEC_CD
  WHERE A.Start_Dt < :verDate AND A.End_Dt >= :verDate
    AND A.DQType_Name LIKE '%' || :searchName || '%'
    AND (:classCd IS NULL OR A.DQClass_Cd = :classCd)
    AND (:stageCd IS NULL OR A.Stage_Cd = :stageCd)
    AND (:bizTecCd IS NULL OR A.BizTec_Cd = :bizTecCd)
  ORDER BY A.DQType_ID;
);

CREATE MACRO DQTypeGetInfoVM (checkTypeId VARCHAR(20), verDate VARCHAR(19)) AS (
  SELECT DQType_Name, DQType_Desc, DQClass_Cd, Stage_Cd, BizTec_Cd, SQLTemplate,
    Setting1Desc, Setting2Desc, Setting3Desc, Setting4Desc, Setting5Desc, Setting6Desc, Setting7Desc, Setting8Desc,
    Err_CT_SQL, Result1_Desc, Result2_Desc, Result3_Desc, Result4_Desc, Result5_Desc,
    Result6_Desc, Result7_Desc, Result8_Desc, Result9_Desc, Result10_Desc
  FROM M07_DQTYPE
  WHERE DQType_ID = :checkTypeId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

CREATE MACRO DQCheckTypeID (checkTypeId INTEGER, verDate VARCHAR(19)) AS (
  SELECT DQType_ID FROM M07_DQTYPE
  WHERE DQType_ID = :checkTypeId AND Start_Dt < :verDate AND End_Dt >= :verDate;
);

-- the 28th argument (always '') is not used
CREATE MACRO DQAddType (checkTypeId INTEGER, checkTypeName VARCHAR(200), checkTypeDesc VARCHAR(1000),
    classCd INTEGER, stageCd INTEGER, bizTecCd INTEGER, sqlTemplate VARCHAR(8000),
    setting1 VARCHAR(200), setting2 VARCHAR(200), setting3 VARCHAR(200), setting4 VARCHAR(200),
    setting5 VARCHAR(200), setting6 VARCHAR(200), setting7 VARCHAR(200), setting8 VARCHAR(200),
    errCtSql VARCHAR(8000), result1 VARCHAR(200), result2 VARCHAR(200), result3 VARCHAR(200),
    result4 VARCHAR(200), result5 VARCHAR(200), result6 VARCHAR(200), result7 VARCHAR(200),
    result8 VARCHAR(200), result9 VARCHAR(200), result10 VARCHAR(200), authorId VARCHAR(50),
    unused VARCHAR(50)) AS (
  INSERT INTO M07_DQTYPE (DQType_ID, DQType_Name, DQType_Desc, DQClass_Cd, Stage_Cd, BizTec_Cd, SQLTemplate,
    Setting1Desc, Setting2Desc, Setting3Desc, Setting4Desc, Setting5Desc, Setting6Desc, Setting7Desc, Setting8Desc,
    Err_CT_SQL, Result1_Desc, Result2_Desc, Result3_Desc, Result4_Desc, Result5_Desc,
    Result6_Desc, Result7_Desc, Result8_Desc, Result9_Desc, Result10_Desc, Author_Id, Start_Dt, End_Dt)
  VALUES (:checkTypeId, :checkTypeName, :checkTypeDesc, :classCd, :stageCd, :bizTecCd, :sqlTemplate,
    :setting1, :setting2, :setting3, :setting4, :setting5, :setting6, :setting7, :setting8,
    :errCtSql, :result1, :result2, :result3, :result4, :result5,
    :result6, :result7, :result8, :result9, :result10, :authorId,
    CURRENT_TIMESTAMP(0), TIMESTAMP '2999-12-31 00:00:00');
);

-- the new row is first opened with the end 9999-12-31, so that the old row can be closed at its start
CREATE MACRO DQModifyType (checkTypeId INTEGER, checkTypeName VARCHAR(200), checkTypeDesc VARCHAR(1000),
    classCd INTEGER, stageCd INTEGER, bizTecCd INTEGER, sqlTemplate VARCHAR(8000),
    setting1 VARCHAR(200), setting2 VARCHAR(200), setting3 VARCHAR(200), setting4 VARCHAR(200),
    setting5 VARCHAR(200), setting6 VARCHAR(200), setting7 VARCHAR(200), setting8 VARCHAR(200),
    errCtSql VARCHAR(8000), result1 VARCHAR(200), result2 VARCHAR(200), result3 VARCHAR(200),
    result4 VARCHAR(200), result5 VARCHAR(200), result6 VARCHAR(200), result7 VARCHAR(200),
    result8 VARCHAR(200), result9 VARCHAR(200), result10 VARCHAR(200)) AS (
  INSERT INTO M07_DQTYPE (DQType_ID, DQType_Name, DQType_Desc, DQClass_Cd, Stage_Cd, BizTec_Cd, SQLTemplate,
    Setting1Desc, Setting2Desc, Setting3Desc, Setting4Desc, Setting5Desc, Setting6Desc, Setting7Desc, Setting8Desc,
    Err_CT_SQL, Result1_Desc, Result2_Desc, Result3_Desc, Result4_Desc, Result5_Desc,
    Result6_Desc, Result7_Desc, Result8_Desc, Result9_Desc, Result10_Desc, Author_Id, Start_Dt, End_Dt)
  SELECT :checkTypeId, :checkTypeName, :checkTypeDesc, :classCd, :stageCd, :bizTecCd, :sqlTemplate,
    :setting1, :setting2, :setting3, :setting4, :setting5, :setting6, :setting7, :setting8,
    :errCtSql, :result1, :result2, :result3, :result4, :result5,
    :result6, :result7, :result8, :result9, :result10, Author_Id,
    CURRENT_TIMESTAMP(0), TIMESTAMP '9999-12-31 00:00:00'
  FROM M07_DQTYPE WHERE DQType_ID = :checkTypeId AND End_Dt = TIMESTAMP '2999-12-31 00:00:00';
  UPDATE M07_DQTYPE SET End_Dt = (SELECT MAX(Start_Dt) FROM M07_DQTYPE
    WHERE DQType_ID = :checkTypeId AND End_Dt = TIMESTAMP '9999-12-31 00:00:00')
  WHERE DQType_ID = :checkTypeId AND End_Dt = TIMESTAMP '2999-12-31 00:00:00';
  UPDATE M07_DQTYPE SET End_Dt = TIMESTAMP '2999-12-31 00:00:00'
  WHERE DQType_ID = :checkTypeId AND End_Dt = TIMESTAMP '9999-12-31 00:00:00';
);

CREATE MACRO DQDelType (checkTypeId VARCHAR(20), verDate VARCHAR(19)) AS (
  UPDATE M07_DQTYPE SET End_Dt = CURRENT_TIMESTAMP(0)
  WHERE DQType_ID = :checkTypeId AND Start_Dt < :verDate AND End_Dt >= :verDate
    AND End_Dt = TIMESTAMP '2999-12-31 00:00:00';
);

-- DQ search (DQSearchDAO): each macro answers the rows whose name holds nameLike, with the same columns:
-- INFO_CLASS (the class code given), INFO_ID, INFO_NAME, INFO_DESC
CREATE MACRO FindQType (nameLike VARCHAR(200), vDate VARCHAR(19), searchType VARCHAR(20)) AS (
  SELECT :searchType AS INFO_CLASS, DQType_ID AS INFO_ID, DQType_Name AS INFO_NAME, DQType_Desc AS INFO_DESC
  FROM M07_DQTYPE
  WHERE DQType_Name LIKE '%' || :nameLike || '%' AND Start_Dt < :vDate AND End_Dt >= :vDate
  ORDER BY DQType_ID;
);

CREATE MACRO FindQTask (nameLike VARCHAR(200), vDate VARCHAR(19), searchType VARCHAR(20)) AS (
  SELECT :searchType AS INFO_CLASS, DQID AS INFO_ID, Task_Name AS INFO_NAME, Task_Desc AS INFO_DESC
  FROM M07_CHECKLIST
  WHERE Task_Name LIKE '%' || :nameLike || '%' AND Start_Dt < :vDate AND End_Dt >= :vDate
  ORDER BY DQID;
);

-- problem logs carry no version dates: vDate is not used
CREATE MACRO FindQLOG (nameLike VARCHAR(200), vDate VARCHAR(19), searchType VARCHAR(20)) AS (
  SELECT :searchType AS INFO_CLASS, DQLog_ID AS INFO_ID, DQLog_Name AS INFO_NAME, DQLog_Desc AS INFO_DESC
  FROM M07_DQLOG
  WHERE DQLog_Name LIKE '%' || :nameLike || '%'
  ORDER BY DQLog_ID;
);

-- Check tasks: M07_CHECKLIST (version-dated), their runs M07_CHECKRESULT, the users' favourite tasks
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

-- Problem logs: the log, the ETL jobs a problem hurt, the check-task runs it is bound to
CREATE TABLE M07_DQLOG (
  DQLog_ID INTEGER NOT NULL PRIMARY KEY,
  DQIndex VARCHAR(100),
  DQR_FileId VARCHAR(100),
  DQLog_Name VARCHAR(200),
  Submit_User VARCHAR(50),
  Submet_Dept VARCHAR(100),
  DQ_Owner VARCHAR(100),
  Submit_Dt TIMESTAMP(0),
  Tx_Date DATE,
  Log_Src VARCHAR(50),
  DQLog_Desc VARCHAR(2000),
  Docs VARCHAR(500),
  Workflow VARCHAR(500),
  Reason VARCHAR(2000),
  Solution_Desc VARCHAR(2000),
  OutSource VARCHAR(200),
  Checker VARCHAR(50),
  DQLog_Type_Cd INTEGER,
  DQLog_Status INTEGER,
  DQ_Level_Cd INTEGER,
  DWLC_Cd INTEGER,
  Stage_Cd INTEGER,
  Solve_Dt TIMESTAMP(0)
);

CREATE TABLE M07_DQLOG_ETLJOB (
  DQLog_ID INTEGER NOT NULL,
  ETL_Job_ID VARCHAR(32) NOT NULL,
  Tx_Date DATE,
  TaskRunTime TIMESTAMP(0)
);

CREATE TABLE M07_DQLOG_RESULT (
  DQLog_ID INTEGER NOT NULL,
  DQID VARCHAR(32) NOT NULL,
  Tx_Date DATE,
  TaskRunTime TIMESTAMP(0)
);

CREATE MACRO DQLogGetList (searchName VARCHAR(200), logStatus INTEGER, dataDate VARCHAR(10), logLevel INTEGER,
    classCd INTEGER, logType INTEGER) AS (
  SELECT L.DQLog_ID, L.DQLog_Name, L.Tx_Date, S.DqLog_Status_Desc, V.DQ_Level_Desc, T.DqLog_Type_Desc,
         L.Submit_User, L.Submit_Dt, L.Solve_Dt, R.DQID, R.Tx_Date AS Run_Tx_Date, R.TaskRunTime
  FROM M07_DQLOG L
  LEFT JOIN M99_DQLOG_STATUS S ON L.DQLog_Status = S.DqLog_Status_Cd
  LEFT JOIN M99_DQ_LEVEL V ON L.DQ_Level_Cd = V.DQ_Level_Cd
  LEFT JOIN M99_DQLOG_TYPE T ON L.DQLog_Type_Cd = T.DqLog_Type_Cd
  LEFT JOIN M07_DQLOG_RESULT R ON L.DQLog_ID = R.DQLog_ID
  WHERE L.DQLog_Name LIKE '%' || :searchName || '%'
    AND (:logStatus IS NULL OR L.DQLog_Status = :logStatus)
    AND (:dataDate IS NULL OR L.Tx_Date = CAST(:dataDate AS DATE))
    AND (:logLevel IS NULL OR L.DQ_Level_Cd = :logLevel)
    AND (:logType IS NULL OR L.DQLog_Type_Cd = :logType)
  ORDER BY L.DQLog_ID;
);

CREATE MACRO DQGetLogInfoVM (logId INTEGER) AS (
  SELECT DQIndex, DQR_FileId, DQLog_Name, Submit_User, Submet_Dept, DQ_Owner, Submit_Dt, Tx_Date, Log_Src,
         DQLog_Desc, Docs, Workflow, Reason, Solution_Desc, OutSource, Checker, DQLog_Type_Cd, DQLog_Status,
         DQ_Level_Cd, DWLC_Cd, Stage_Cd, Solve_Dt
  FROM M07_DQLOG WHERE DQLog_ID = :logId;
);

CREATE MACRO DQAddLog (dqIndex VARCHAR(100), dqrFileId VARCHAR(100), logName VARCHAR(200), submitUser VARCHAR(50),
    submitDept VARCHAR(100), dqOwner VARCHAR(100), txDate DATE, logSrc VARCHAR(50), dqLogDesc VARCHAR(2000),
    docs VARCHAR(500), workflow VARCHAR(500), reason VARCHAR(2000), solutionDesc VARCHAR(2000),
    outSource VARCHAR(200), checker VARCHAR(50), logType INTEGER, logStatus INTEGER, logLevel INTEGER,
    cycleCd INTEGER, stageCd INTEGER, solveDate TIMESTAMP(0)) AS (
  INSERT INTO M07_DQLOG (DQLog_ID, DQIndex, DQR_FileId, DQLog_Name, Submit_User, Submet_Dept, DQ_Owner, Submit_Dt,
         Tx_Date, Log_Src, DQLog_Desc, Docs, Workflow, Reason, Solution_Desc, OutSource, Checker, DQLog_Type_Cd,
         DQLog_Status, DQ_Level_Cd, DWLC_Cd, Stage_Cd, Solve_Dt)
  SELECT COALESCE(MAX(DQLog_ID), 0) + 1, :dqIndex, :dqrFileId, :logName, :submitUser, :submitDept, :dqOwner,
         CURRENT_TIMESTAMP(0), CAST(:txDate AS DATE), :logSrc, :dqLogDesc, :docs, :workflow, :reason,
         :solutionDesc, :outSource, :checker, :logType, :logStatus, :logLevel, :cycleCd, :stageCd,
         CAST(:solveDate AS TIMESTAMP(0))
  FROM M07_DQLOG;
  SELECT MAX(DQLog_ID) AS DQLog_ID FROM M07_DQLOG;
);

CREATE MACRO DQModifyLog (logId INTEGER, dqIndex VARCHAR(100), dqrFileId VARCHAR(100), logName VARCHAR(200),
    submitUser VARCHAR(50), submitDept VARCHAR(100), dqOwner VARCHAR(100), txDate DATE, logSrc VARCHAR(50),
    dqLogDesc VARCHAR(2000), docs VARCHAR(500), workflow VARCHAR(500), reason VARCHAR(2000),
    solutionDesc VARCHAR(2000), outSource VARCHAR(200), checker VARCHAR(50), logType INTEGER, logStatus INTEGER,
    logLevel INTEGER, cycleCd INTEGER, stageCd INTEGER, solveDate TIMESTAMP(0)) AS (
  UPDATE M07_DQLOG SET DQIndex = :dqIndex, DQR_FileId = :dqrFileId, DQLog_Name = :logName,
         Submit_User = :submitUser, Submet_Dept = :submitDept, DQ_Owner = :dqOwner, Tx_Date = CAST(:txDate AS DATE),
         Log_Src = :logSrc, DQLog_Desc = :dqLogDesc, Docs = :docs, Workflow = :workflow, Reason = :reason,
         Solution_Desc = :solutionDesc, OutSource = :outSource, Checker = :checker, DQLog_Type_Cd = :logType,
         DQLog_Status = :logStatus, DQ_Level_Cd = :logLevel, DWLC_Cd = :cycleCd, Stage_Cd = :stageCd,
         Solve_Dt = CAST(:solveDate AS TIMESTAMP(0))
  WHERE DQLog_ID = :logId;
);

CREATE MACRO DQDelLog (logId INTEGER) AS (
  DELETE FROM M07_DQLOG_RESULT WHERE DQLog_ID = :logId;
  DELETE FROM M07_DQLOG_ETLJOB WHERE DQLog_ID = :logId;
  DELETE FROM M07_DQLOG WHERE DQLog_ID = :logId;
);

CREATE MACRO DQLogSetErrETL (jobId VARCHAR(32), txDate DATE, taskRunTime TIMESTAMP(0), logId INTEGER) AS (
  DELETE FROM M07_DQLOG_ETLJOB WHERE DQLog_ID = :logId AND ETL_Job_ID = :jobId;
  INSERT INTO M07_DQLOG_ETLJOB (DQLog_ID, ETL_Job_ID, Tx_Date, TaskRunTime)
  VALUES (:logId, :jobId, CAST(:txDate AS DATE), CAST(:taskRunTime AS TIMESTAMP(0)));
);

CREATE MACRO DQLogBindResult (logId INTEGER, dqId VARCHAR(32), txDate DATE, taskRunTime TIMESTAMP(0)) AS (
  DELETE FROM M07_DQLOG_RESULT WHERE DQLog_ID = :logId AND DQID = :dqId;
  INSERT INTO M07_DQLOG_RESULT (DQLog_ID, DQID, Tx_Date, TaskRunTime)
  VALUES (:logId, :dqId, CAST(:txDate AS DATE), CAST(:taskRunTime AS TIMESTAMP(0)));
);

CREATE MACRO DQLogGetErrETL (verDate VARCHAR(19)) AS (
  SELECT E.DQLog_ID, E.ETL_Job_ID, J.Job_Name, E.Tx_Date, E.TaskRunTime
  FROM M07_DQLOG_ETLJOB E
  LEFT JOIN M05_ETL_JOB J ON E.ETL_Job_ID = J.ETL_Job_ID AND J.Start_Dt < :verDate AND J.End_Dt >= :verDate
  ORDER BY E.DQLog_ID, E.ETL_Job_ID;
);

CREATE MACRO DQLogGetBindingErrETL (logId INTEGER, verDate VARCHAR(19)) AS (
  SELECT E.DQLog_ID, E.ETL_Job_ID, J.Job_Name, E.Tx_Date, E.TaskRunTime
  FROM M07_DQLOG_ETLJOB E
  LEFT JOIN M05_ETL_JOB J ON E.ETL_Job_ID = J.ETL_Job_ID AND J.Start_Dt < :verDate AND J.End_Dt >= :verDate
  WHERE E.DQLog_ID = :logId
  ORDER BY E.ETL_Job_ID;
);
-- End of problem logs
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
