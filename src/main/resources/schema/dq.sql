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

-- ===== Placeholder block (issue 5): minimal check-task and problem-log tables and check-task list macro =====
-- Only the columns FindQTask, FindQLOG and the check-type tree's link page (DQCheckTaskDAO.getDQCheckTaskList,
-- macro DQCLGetList) need. The check-task issue (6) and the problem-log issue (7) own these objects:
-- at the merge, keep their versions and drop this block.
CREATE TABLE M07_CHECKLIST (
  DQID VARCHAR(32) NOT NULL,
  Task_Name VARCHAR(200),
  Task_Desc VARCHAR(1000),
  DQType_ID INTEGER,
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- filters by version date, name, check type and the stage of the check type; arguments 5 to 8 are not used here
CREATE MACRO DQCLGetList (verDate VARCHAR(19), searchText VARCHAR(200), dqTypeId INTEGER, stageCd INTEGER,
    errorLevelCd INTEGER, dqTaskStatusCd INTEGER, autoTypeCd INTEGER, tmpResult VARCHAR(128)) AS (
  SELECT A.DQID, A.Task_Name, A.Task_Desc, A.DQType_ID, T.DQType_Name
  FROM M07_CHECKLIST A
  JOIN M07_DQTYPE T ON A.DQType_ID = T.DQType_ID AND T.Start_Dt < :verDate AND T.End_Dt >= :verDate
  WHERE A.Start_Dt < :verDate AND A.End_Dt >= :verDate
    AND A.Task_Name LIKE '%' || :searchText || '%'
    AND (:dqTypeId IS NULL OR A.DQType_ID = :dqTypeId)
    AND (:stageCd IS NULL OR T.Stage_Cd = :stageCd)
  ORDER BY A.DQID;
);
-- ===== end of the placeholder block =====
-- Problem logs (issue 7): the log, the ETL jobs a problem hurt, the check-task runs it is bound to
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
-- End of problem logs (issue 7)
