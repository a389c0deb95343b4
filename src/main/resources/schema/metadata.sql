-- Metadata versions
CREATE TABLE M06_Version (
  Version_Id INTEGER NOT NULL PRIMARY KEY,
  Version_Desc VARCHAR(200),
  Version_Date TIMESTAMP(0),
  Ver_Status CHAR(1)
);

CREATE MACRO VGetList AS (
  SELECT Version_Id, Version_Desc, Version_Date, Ver_Status FROM M06_Version ORDER BY Version_Date, Version_Id;
);

CREATE MACRO VAddInfo (verId INTEGER, verDesc VARCHAR(200)) AS (
  INSERT INTO M06_Version (Version_Id, Version_Desc, Version_Date, Ver_Status)
  VALUES (:verId, :verDesc, CURRENT_TIMESTAMP(0), '1');
);

CREATE MACRO VDelInfo (verId INTEGER) AS (
  DELETE FROM M06_Version WHERE Version_Id = :verId;
);

-- The Teradata databases and objects of the warehouse, and its ETL groups and jobs (version-dated rows)
CREATE TABLE M04_TD_DB (
  DB_ID VARCHAR(32) NOT NULL,
  DatabaseName VARCHAR(128),
  Stage_Cd INTEGER,
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE TABLE M04_TD_OBJECT (
  OBJ_ID VARCHAR(32) NOT NULL,
  DB_ID VARCHAR(32),
  ObjName VARCHAR(128),
  DB_Obj_Type_Cd VARCHAR(3),
  CommentString VARCHAR(500),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE TABLE M05_ETL_GROUP (
  ETL_Group_ID VARCHAR(32) NOT NULL,
  GroupName VARCHAR(128),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE TABLE M05_ETL_JOB (
  ETL_JOB_ID VARCHAR(32) NOT NULL,
  JOB_NAME VARCHAR(128),
  JOB_DESC VARCHAR(500),
  ETL_GROUP_ID VARCHAR(32),
  START_DT TIMESTAMP(0) NOT NULL,
  END_DT TIMESTAMP(0) NOT NULL
);

-- Code tables: the class of each object id, and the Teradata object types
CREATE TABLE M99_ID (
  GUID_ID VARCHAR(32) NOT NULL PRIMARY KEY,
  ID_TYPE_CD VARCHAR(3)
);

CREATE TABLE M99_TD_OBJ_TYPE (
  DB_Obj_Type_Cd VARCHAR(3) NOT NULL PRIMARY KEY,
  DB_Obj_Type_Desc VARCHAR(100)
);
INSERT INTO M99_TD_OBJ_TYPE VALUES ('402', 'Table');
INSERT INTO M99_TD_OBJ_TYPE VALUES ('405', 'View');
INSERT INTO M99_TD_OBJ_TYPE VALUES ('406', 'Macro');
INSERT INTO M99_TD_OBJ_TYPE VALUES ('407', 'Stored procedure');
INSERT INTO M99_TD_OBJ_TYPE VALUES ('408', 'User-defined function');

-- The metadata objects of the classes that have no table of their own (Obj_Type_Cd = a code of
-- MetadataTypeConstants: source tables 003, source columns 004, LDM entities 303, attributes 304, data
-- files 501, their columns 502, ETL scripts 507, marts 801, Teradata usage 404), one row per version
CREATE TABLE M01_MD_OBJECT (
  Obj_Id VARCHAR(32) NOT NULL,
  Obj_Type_Cd VARCHAR(3) NOT NULL,
  Obj_Name VARCHAR(128),
  Obj_Desc VARCHAR(500),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- All versions of all objects, with the source systems (002), Teradata objects (402) and columns (403)
-- and ETL jobs (506) of their own tables (M01_SRC_SYS and M04_TD_COLUMN: lineage.sql)
CREATE VIEW M01_MD_OBJECT_ALL AS
SELECT Obj_Id, Obj_Type_Cd, Obj_Name, Obj_Desc, Start_Dt, End_Dt FROM M01_MD_OBJECT
UNION ALL
SELECT SS_ID, '002', SS_CH, SS_EN_AB, Start_Dt, End_Dt FROM M01_SRC_SYS
UNION ALL
SELECT COL_ID, '403', ColumnName, CommentString, Start_Dt, End_Dt FROM M04_TD_COLUMN
UNION ALL
SELECT OBJ_ID, '402', ObjName, CommentString, Start_Dt, End_Dt FROM M04_TD_OBJECT
UNION ALL
SELECT ETL_JOB_ID, '506', JOB_NAME, JOB_DESC, START_DT, END_DT FROM M05_ETL_JOB;

-- The changes (Change_Type of MetaChangeConstants: 1 added, 2 updated, 3 deleted) and when they were made:
-- a version starting adds its object or updates it; an object's last version ending before the open end deletes it
CREATE VIEW M01_MD_CHANGE AS
SELECT o.Obj_Id, o.Obj_Type_Cd, o.Obj_Name,
  CASE WHEN EXISTS (SELECT 1 FROM M01_MD_OBJECT_ALL p WHERE p.Obj_Id = o.Obj_Id AND p.Obj_Type_Cd = o.Obj_Type_Cd
    AND p.Start_Dt < o.Start_Dt) THEN '2' ELSE '1' END AS Change_Type, o.Start_Dt AS Change_Dt
FROM M01_MD_OBJECT_ALL o
UNION ALL
SELECT o.Obj_Id, o.Obj_Type_Cd, o.Obj_Name, '3', o.End_Dt
FROM M01_MD_OBJECT_ALL o
WHERE o.End_Dt < CAST('2999-12-31 00:00:00' AS TIMESTAMP(0)) AND NOT EXISTS (SELECT 1 FROM M01_MD_OBJECT_ALL n
  WHERE n.Obj_Id = o.Obj_Id AND n.Obj_Type_Cd = o.Obj_Type_Cd AND n.Start_Dt >= o.End_Dt);

-- Search: the objects of class typeCd whose name holds nameLike, valid at the version vDate; one Find macro a class
CREATE MACRO MDObjFind (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS (
  SELECT Obj_Id, Obj_Type_Cd, Obj_Name, Obj_Desc, Start_Dt, End_Dt FROM M01_MD_OBJECT_ALL
  WHERE Obj_Type_Cd = :typeCd AND Obj_Name LIKE '%' || :nameLike || '%'
  AND Start_Dt < CAST(:vDate AS TIMESTAMP(0)) AND End_Dt >= CAST(:vDate AS TIMESTAMP(0)) ORDER BY Obj_Name;
);
CREATE MACRO FindSS (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '002'); );
CREATE MACRO FindST (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '003'); );
CREATE MACRO FindSC (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '004'); );
CREATE MACRO FindLDMEnt (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '303'); );
CREATE MACRO FindLDMATTR (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '304'); );
CREATE MACRO FindDF (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '501'); );
CREATE MACRO FindDFC (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '502'); );
CREATE MACRO FindETLJOB (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '506'); );
CREATE MACRO FindETLSCRIPT (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '507'); );
CREATE MACRO FindMart (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '801'); );
CREATE MACRO FindTDC (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '403'); );
CREATE MACRO FindTDO (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '402'); );
CREATE MACRO FindTDUSAGE (nameLike VARCHAR(128), vDate VARCHAR(30), typeCd VARCHAR(3)) AS ( EXEC MDObjFind(:nameLike, :vDate, '404'); );

-- Version history: the versions of an object (type '' = of any class), and the version of one class starting at startDt
CREATE MACRO ObjGetHistoryList (objId VARCHAR(32), type VARCHAR(3)) AS (
  SELECT Obj_Id, Obj_Type_Cd, Obj_Name, Obj_Desc, Start_Dt, End_Dt FROM M01_MD_OBJECT_ALL
  WHERE Obj_Id = :objId AND (Obj_Type_Cd = :type OR :type = '') ORDER BY Start_Dt;
);

-- The version of an object of class typeCd that starts at startDt; one History macro a class
CREATE MACRO MDObjVersion (objId VARCHAR(32), startDt TIMESTAMP(0), typeCd VARCHAR(3)) AS (
  SELECT Obj_Id, Obj_Type_Cd, Obj_Name, Obj_Desc, Start_Dt, End_Dt FROM M01_MD_OBJECT_ALL
  WHERE Obj_Type_Cd = :typeCd AND Obj_Id = :objId AND Start_Dt = :startDt;
);
CREATE MACRO HistorySSGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '002'); );
CREATE MACRO HistorySTGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '003'); );
CREATE MACRO HistorySCGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '004'); );
CREATE MACRO HistoryEntityGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '303'); );
CREATE MACRO HistoryAttributeGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '304'); );
CREATE MACRO HistoryDFGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '501'); );
CREATE MACRO HistoryDFCGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '502'); );
CREATE MACRO HistoryJobGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '506'); );
CREATE MACRO HistoryScriptGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '507'); );
CREATE MACRO HistoryTDCGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '403'); );
CREATE MACRO HistoryTDOGetInfo (objId VARCHAR(32), startDt TIMESTAMP(0)) AS ( EXEC MDObjVersion(:objId, :startDt, '402'); );

-- Change statistics: the changes of a group of classes made on the days from startDate to endDate, counted by class and change type
CREATE MACRO MDChgStats (startDate VARCHAR(30), endDate VARCHAR(30), typeList VARCHAR(100)) AS (
  SELECT Obj_Type_Cd, Change_Type, COUNT(*) AS Change_Count FROM M01_MD_CHANGE
  WHERE Obj_Type_Cd IN :typeList
  AND CAST(Change_Dt AS DATE) BETWEEN CAST(:startDate AS DATE) AND CAST(:endDate AS DATE)
  GROUP BY Obj_Type_Cd, Change_Type ORDER BY Obj_Type_Cd, Change_Type;
);

CREATE MACRO SSChgGetStats (startDate VARCHAR(30), endDate VARCHAR(30)) AS ( EXEC MDChgStats(:startDate, :endDate, ('002','003','004')); );
CREATE MACRO LDMChgGetStats (startDate VARCHAR(30), endDate VARCHAR(30)) AS ( EXEC MDChgStats(:startDate, :endDate, ('303','304')); );
CREATE MACRO TDOChgGetStats (startDate VARCHAR(30), endDate VARCHAR(30)) AS ( EXEC MDChgStats(:startDate, :endDate, ('402','403','404')); );
CREATE MACRO ETLChgGetStats (startDate VARCHAR(30), endDate VARCHAR(30)) AS ( EXEC MDChgStats(:startDate, :endDate, ('506','507')); );
CREATE MACRO DataChgGetStats (startDate VARCHAR(30), endDate VARCHAR(30)) AS ( EXEC MDChgStats(:startDate, :endDate, ('501','502')); );

-- The changes themselves, filtered by class group (leading digit of the class codes, '' all), class ('' all),
-- name and change type ('' all)
CREATE MACRO MDSChgGetList (startDate VARCHAR(30), endDate VARCHAR(30), bigCate VARCHAR(3), smallCate VARCHAR(3),
    searchName VARCHAR(128), changeType VARCHAR(1)) AS (
  SELECT Obj_Id, Obj_Type_Cd, Obj_Name, Change_Type, Change_Dt FROM M01_MD_CHANGE
  WHERE CAST(Change_Dt AS DATE) BETWEEN CAST(:startDate AS DATE) AND CAST(:endDate AS DATE)
  AND Obj_Type_Cd LIKE :bigCate || '%' AND Obj_Type_Cd LIKE :smallCate || '%'
  AND Obj_Name LIKE '%' || :searchName || '%' AND (Change_Type = :changeType OR :changeType = '')
  ORDER BY Change_Dt, Obj_Type_Cd, Obj_Name;
);
