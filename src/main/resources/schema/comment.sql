-- Comments of users on metadata objects (Comment_Type_Cd: DSCommentType 1 note .. 5 maintenance request);
-- a comment may itself be commented on (an answer to a question), its Comment_Id then being the Comment_Obj_Id
CREATE TABLE M06_USER_COMMENT (
  Comment_Id INTEGER NOT NULL PRIMARY KEY,
  Comment_Obj_Id VARCHAR(32),
  Comment_Dt TIMESTAMP(0),
  Comment_Type_Cd VARCHAR(1),
  UserCode VARCHAR(50),
  Comment_Desc VARCHAR(2000)
);

CREATE MACRO CommentAdd (objId VARCHAR(32), typeId VARCHAR(1), editor VARCHAR(50), commentDesc VARCHAR(2000)) AS (
  INSERT INTO M06_USER_COMMENT (Comment_Id, Comment_Obj_Id, Comment_Dt, Comment_Type_Cd, UserCode, Comment_Desc)
  SELECT COALESCE(MAX(Comment_Id), 0) + 1, :objId, CURRENT_TIMESTAMP(0), :typeId, :editor, :commentDesc FROM M06_USER_COMMENT;
);

-- The comments on an object made up to the version vDate
CREATE MACRO CommentGet (objId VARCHAR(32), vDate VARCHAR(30)) AS (
  SELECT Comment_Id, Comment_Obj_Id, Comment_Dt, Comment_Type_Cd, UserCode, Comment_Desc FROM M06_USER_COMMENT
  WHERE Comment_Obj_Id = :objId AND Comment_Dt <= CAST(:vDate AS TIMESTAMP(0)) ORDER BY Comment_Dt, Comment_Id;
);

-- A comment together with the comments on it, made up to the version vDate
CREATE MACRO CommentGetWithPare (objId VARCHAR(32), vDate VARCHAR(30)) AS (
  SELECT Comment_Id, Comment_Obj_Id, Comment_Dt, Comment_Type_Cd, UserCode, Comment_Desc FROM M06_USER_COMMENT
  WHERE (Comment_Id = :objId OR Comment_Obj_Id = :objId) AND Comment_Dt <= CAST(:vDate AS TIMESTAMP(0))
  ORDER BY Comment_Dt, Comment_Id;
);

-- The comments whose text holds name
CREATE MACRO CommentGetAll (name VARCHAR(2000)) AS (
  SELECT Comment_Id, Comment_Obj_Id, Comment_Dt, Comment_Type_Cd, UserCode, Comment_Desc FROM M06_USER_COMMENT
  WHERE Comment_Desc LIKE '%' || :name || '%' ORDER BY Comment_Dt, Comment_Id;
);
