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
