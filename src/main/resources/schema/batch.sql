-- Batch files: the files waiting in the download folder for each module, and their load state
-- (File_State '3' loaded, '4' failed; the upload service writes the rows)
CREATE TABLE M06_BAT_FILE (
  Module_Cd VARCHAR(20) NOT NULL,
  File_Name VARCHAR(200) NOT NULL,
  File_State CHAR(1)
);

CREATE MACRO BatFileGetList (moduleCd VARCHAR(20)) AS (
  SELECT Module_Cd, File_Name, File_State FROM M06_BAT_FILE
  WHERE Module_Cd = :moduleCd OR :moduleCd IS NULL ORDER BY File_Name;
);

CREATE MACRO BatFileModify (fileName VARCHAR(200), fileState CHAR(1)) AS (
  UPDATE M06_BAT_FILE SET File_State = :fileState WHERE File_Name = :fileName;
);

-- Registered ERwin models (version-dated rows), and the staging tables of the ERwin export import
CREATE TABLE M03_ER1 (
  ER1ID VARCHAR(32) NOT NULL,
  ER1NAME VARCHAR(128) NOT NULL,
  ER1PROJECTNAME VARCHAR(128),
  ER1CREATEDATE TIMESTAMP(0),
  ER1NOTE VARCHAR(500),
  START_DT TIMESTAMP(0) NOT NULL,
  END_DT TIMESTAMP(0) NOT NULL
);

CREATE TABLE MT03_SUBJECT (
  ERwinID VARCHAR(32),
  SubjectName VARCHAR(200),
  SubjectDefinition VARCHAR(2000),
  PicName VARCHAR(200)
);

CREATE TABLE MT03_ENTITY (
  ERwinID VARCHAR(32),
  EntityName VARCHAR(200),
  EntityDefinition VARCHAR(2000),
  EntityNote1 VARCHAR(2000),
  EntityNote2 VARCHAR(2000),
  EntityNote3 VARCHAR(2000),
  EntityPhysicName VARCHAR(200),
  Logical_Only VARCHAR(10)
);

CREATE TABLE MT03_ATTRIBUTE (
  ERwinID VARCHAR(32),
  EntityName VARCHAR(200),
  AttrName VARCHAR(200),
  AttrDefinition VARCHAR(2000),
  AttrNote VARCHAR(2000),
  LogicOrder INTEGER,
  PhysicOrder INTEGER,
  AttrComment VARCHAR(2000),
  DataType VARCHAR(100),
  PhysicName VARCHAR(200),
  IsPK VARCHAR(10),
  Logical_Only VARCHAR(10)
);

CREATE TABLE MT03_SUB_ENT_RELA (
  ERwinID VARCHAR(32),
  SubjectName VARCHAR(200),
  EntityName VARCHAR(200),
  Location VARCHAR(100)
);

CREATE TABLE MT03_ATTR_RELA (
  ERwinID VARCHAR(32),
  ParEntityName VARCHAR(200),
  ParAttrName VARCHAR(200),
  SubEntityName VARCHAR(200),
  SubAttrName VARCHAR(200),
  Rela_Desc VARCHAR(500)
);

CREATE TABLE MT03_ENT_LDM_RELA (
  ERwinID VARCHAR(32),
  EntityName VARCHAR(200),
  LDMSub_CName VARCHAR(200)
);
