-- Lineage and maps: source systems and their databases, relations between database objects and
-- columns, dependencies between ETL jobs (version-dated rows), and the macros of the map generators
-- and of the lineage analysis (its SQL steps are in MD3SQL_CONFIG.XML)

CREATE TABLE M01_SRC_SYS (
  SS_ID VARCHAR(32) NOT NULL,
  SS_CH VARCHAR(128),
  SS_EN_AB VARCHAR(32),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- the databases a source system feeds
CREATE TABLE M04_SS_DB_RELA (
  SS_ID VARCHAR(32) NOT NULL,
  DB_ID VARCHAR(32) NOT NULL,
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE TABLE M04_TD_COLUMN (
  COL_ID VARCHAR(32) NOT NULL,
  OBJ_ID VARCHAR(32) NOT NULL,
  ColumnName VARCHAR(128),
  CommentString VARCHAR(500),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- data of the source object (column) flows into the target object (column); column ids empty for a
-- relation known only between objects
CREATE TABLE M04_OBJ_RELA (
  Src_Obj_ID VARCHAR(32) NOT NULL,
  Src_Col_ID VARCHAR(32),
  Tgt_Obj_ID VARCHAR(32) NOT NULL,
  Tgt_Col_ID VARCHAR(32),
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

-- job SUB_JOB_ID runs on the output of job ETL_JOB_ID
CREATE TABLE M05_ETL_JOB_RELA (
  ETL_JOB_ID VARCHAR(32) NOT NULL,
  SUB_JOB_ID VARCHAR(32) NOT NULL,
  Start_Dt TIMESTAMP(0) NOT NULL,
  End_Dt TIMESTAMP(0) NOT NULL
);

CREATE MACRO MetaMapGetSrcSysRela (verDate VARCHAR(19)) AS (
  SELECT s.SS_ID, s.SS_CH, s.SS_EN_AB, d.DB_ID, d.DatabaseName, d.Stage_Cd
  FROM M01_SRC_SYS s, M04_SS_DB_RELA r, M04_TD_DB d
  WHERE r.SS_ID = s.SS_ID AND d.DB_ID = r.DB_ID
    AND s.Start_Dt < :verDate AND s.End_Dt >= :verDate AND r.Start_Dt < :verDate AND r.End_Dt >= :verDate
    AND d.Start_Dt < :verDate AND d.End_Dt >= :verDate;
);

-- a database uses another when one of its objects takes data from an object of the other
CREATE MACRO MetaMapGetTDBRela (verDate VARCHAR(19)) AS (
  SELECT DISTINCT sd.DB_ID AS Src_DB_ID, sd.DatabaseName AS SrcName, sd.Stage_Cd AS SrcStageCd,
    td.DB_ID AS Tgt_DB_ID, td.DatabaseName AS TgtName, td.Stage_Cd AS TgtStageCd
  FROM M04_OBJ_RELA m, M04_TD_OBJECT so, M04_TD_DB sd, M04_TD_OBJECT t, M04_TD_DB td
  WHERE so.OBJ_ID = m.Src_Obj_ID AND sd.DB_ID = so.DB_ID AND t.OBJ_ID = m.Tgt_Obj_ID AND td.DB_ID = t.DB_ID
    AND sd.DB_ID <> td.DB_ID AND m.Start_Dt < :verDate AND m.End_Dt >= :verDate
    AND so.Start_Dt < :verDate AND so.End_Dt >= :verDate AND t.Start_Dt < :verDate AND t.End_Dt >= :verDate
    AND sd.Start_Dt < :verDate AND sd.End_Dt >= :verDate AND td.Start_Dt < :verDate AND td.End_Dt >= :verDate;
);

-- the jobs upstream of jobId, up to depth levels: ETL_JOB_ID feeds SUB_JOB_ID, SubLevel counts from jobId
CREATE MACRO ETLGetSrcJob (verDate VARCHAR(19), jobId VARCHAR(32), depth INTEGER) AS (
  WITH RECURSIVE p (ETL_JOB_ID, SUB_JOB_ID, SubLevel) AS (
    SELECT ETL_JOB_ID, SUB_JOB_ID, 1 FROM M05_ETL_JOB_RELA
    WHERE SUB_JOB_ID = :jobId AND Start_Dt < :verDate AND End_Dt >= :verDate
    UNION ALL
    SELECT r.ETL_JOB_ID, r.SUB_JOB_ID, p.SubLevel + 1 FROM p, M05_ETL_JOB_RELA r
    WHERE r.SUB_JOB_ID = p.ETL_JOB_ID AND p.SubLevel < :depth AND r.Start_Dt < :verDate AND r.End_Dt >= :verDate
  )
  SELECT p.ETL_JOB_ID, s.JOB_NAME, p.SUB_JOB_ID, t.JOB_NAME AS SUB_JOB_NAME, MIN(p.SubLevel) AS SubLevel
  FROM p, M05_ETL_JOB s, M05_ETL_JOB t
  WHERE s.ETL_JOB_ID = p.ETL_JOB_ID AND t.ETL_JOB_ID = p.SUB_JOB_ID
    AND s.START_DT < :verDate AND s.END_DT >= :verDate AND t.START_DT < :verDate AND t.END_DT >= :verDate
  GROUP BY p.ETL_JOB_ID, s.JOB_NAME, p.SUB_JOB_ID, t.JOB_NAME
  ORDER BY 5, 1;
);

-- the jobs downstream of jobId, up to depth levels
CREATE MACRO ETLGetTgtJob (verDate VARCHAR(19), jobId VARCHAR(32), depth INTEGER) AS (
  WITH RECURSIVE p (ETL_JOB_ID, SUB_JOB_ID, SubLevel) AS (
    SELECT ETL_JOB_ID, SUB_JOB_ID, 1 FROM M05_ETL_JOB_RELA
    WHERE ETL_JOB_ID = :jobId AND Start_Dt < :verDate AND End_Dt >= :verDate
    UNION ALL
    SELECT r.ETL_JOB_ID, r.SUB_JOB_ID, p.SubLevel + 1 FROM p, M05_ETL_JOB_RELA r
    WHERE r.ETL_JOB_ID = p.SUB_JOB_ID AND p.SubLevel < :depth AND r.Start_Dt < :verDate AND r.End_Dt >= :verDate
  )
  SELECT p.ETL_JOB_ID, s.JOB_NAME, p.SUB_JOB_ID, t.JOB_NAME AS SUB_JOB_NAME, MIN(p.SubLevel) AS SubLevel
  FROM p, M05_ETL_JOB s, M05_ETL_JOB t
  WHERE s.ETL_JOB_ID = p.ETL_JOB_ID AND t.ETL_JOB_ID = p.SUB_JOB_ID
    AND s.START_DT < :verDate AND s.END_DT >= :verDate AND t.START_DT < :verDate AND t.END_DT >= :verDate
  GROUP BY p.ETL_JOB_ID, s.JOB_NAME, p.SUB_JOB_ID, t.JOB_NAME
  ORDER BY 5, 3;
);

-- the single node of an object (or column) that has no relations, in the columns of vt3
CREATE MACRO anaObjGetOrphan (verDate VARCHAR(19), startId VARCHAR(32)) AS (
  SELECT 0 AS SubLevel, '' AS Src_Obj_ID, '' AS Src_Col_ID, '' AS Src_Text, '' AS Src_DB_Obj_Type_Cd, '' AS Src_Desc,
    o.OBJ_ID AS Tgt_Obj_ID, COALESCE(c.COL_ID, '') AS Tgt_Col_ID,
    COALESCE(d.DatabaseName || '.', '') || o.ObjName || COALESCE('.' || c.ColumnName, '') AS Tgt_Text,
    o.DB_Obj_Type_Cd AS Tgt_DB_Obj_Type_Cd, COALESCE(c.CommentString, o.CommentString, '') AS Tgt_Desc
  FROM M04_TD_OBJECT o
  LEFT JOIN M04_TD_COLUMN c ON c.OBJ_ID = o.OBJ_ID AND c.COL_ID = :startId
    AND c.Start_Dt < :verDate AND c.End_Dt >= :verDate
  LEFT JOIN M04_TD_DB d ON d.DB_ID = o.DB_ID AND d.Start_Dt < :verDate AND d.End_Dt >= :verDate
  WHERE (o.OBJ_ID = :startId OR c.COL_ID IS NOT NULL) AND o.Start_Dt < :verDate AND o.End_Dt >= :verDate;
);
