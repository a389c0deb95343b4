-- Sample schema for TeraDriverTest (the Teradata stand-in runs it when it creates a database)
CREATE DATABASE standin_db FROM dbc AS PERM = 1000000;
CREATE TABLE standin_db.log_t (id INTEGER, name VARCHAR(20), value INTEGER, dt DATE); -- VALUE is no keyword
CREATE MACRO standin_db.StandinGetLog (pId INTEGER, pName VARCHAR(20), pNameX VARCHAR(20)) AS (
  SEL id, name, value FROM standin_db.log_t
  WHERE id >= :pId AND (name = :pName OR :pName IS NULL) AND (:pNameX IS NULL OR value = 9)
  ORDER BY id;
);
