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
