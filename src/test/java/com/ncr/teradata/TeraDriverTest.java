package com.ncr.teradata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TeraDriverTest {
    private Connection c;
    private Statement s;

    @BeforeClass
    public static void dir() throws Exception {
        System.setProperty("teradata.stub.dir", Files.createTempDirectory("tera").toString());
    }

    @Before
    public void open() throws Exception {
        Class.forName("com.ncr.teradata.TeraDriver");
        c = DriverManager.getConnection("jdbc:teradata://testhost/TMODE=TERA,CHARSET=ASCII,DATABASE=standin_db", "dbc", "x");
        s = c.createStatement();
    }

    @After
    public void close() throws Exception {
        c.close();
    }

    private String rows(ResultSet r) throws SQLException {
        StringBuilder b = new StringBuilder();
        while (r.next()) {
            for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                b.append(i > 1 ? "," : b.length() > 0 ? ";" : "").append(r.getString(i));
            }
        }
        return b.toString();
    }

    private String query(String sql) throws SQLException {
        return rows(s.executeQuery(sql));
    }

    @Test
    public void macros() throws Exception {
        s.execute("CREATE TABLE log_t2 (id INTEGER, name VARCHAR(20))");
        s.execute("REPLACE MACRO StandinAdd (pId INTEGER, pName VARCHAR(20)) AS (\n"
                + "  INSERT INTO standin_db.log_t VALUES (:pId, :pName, 9, NULL);\n"
                + "  INSERT INTO log_t2 SEL id, name FROM log_t WHERE id = :pId;\n  SEL 'a;b' AS x;\n);");
        assertEquals(2, s.executeUpdate("exec StandinAdd(1, 'it''s')"));
        assertEquals(2, s.executeUpdate("EXEC standin_db.standinadd (2, 'Bob')"));
        assertEquals("1,it's,9;2,Bob,9", query("exec StandinGetLog (1,,)"));
        assertEquals("2,Bob,9", query("exec standingetlog(0, 'bob', NULL)"));
        assertEquals("", query("exec StandinGetLog;"));
        assertTrue(s.execute("EXEC StandinGetLog(2, null, 'x')"));
        assertEquals("2,Bob,9", rows(s.getResultSet()));
        assertTrue(s.execute("exec StandinAdd(3)"));
        assertEquals("a;b", rows(s.getResultSet()));
        assertEquals("3,null", query("select * from log_t2 where id = 3"));
        try {
            s.execute("exec NoSuchMacro(1)");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NOSUCHMACRO"));
        }
    }

    @Test
    public void abbreviationsAndSample() throws Exception {
        s.execute("create table t1 (id integer, name varchar(10))");
        PreparedStatement p = c.prepareStatement("INSERT INTO \"standin_db\".\"t1\" VALUES (?, ?);");
        for (int i = 1; i <= 5; i++) {
            p.setInt(1, i);
            p.setString(2, "Name" + i);
            p.addBatch();
        }
        p.executeBatch();
        assertEquals("1;2;3", query("sel id from t1 where id in (sel id from t1 where name like 'NAME%') order by 1 sample 3"));
        assertEquals("1;2", query("SEL id FROM t1 ORDER BY id SAMPLE 2;"));
        assertEquals(1, s.executeUpdate("DEL t1 WHERE name = 'name1'"));
        assertEquals(1, s.executeUpdate("delete standin_db.t1 where id=2"));
        assertEquals(1, s.executeUpdate("DEL FROM \"standin_db\".\"t1\" WHERE id = 3"));
        assertEquals(2, s.executeUpdate("DELETE t1 ALL"));
        assertEquals("2020-01-02", query("SELECT CAST('2020-01-02' AS DATE FORMAT 'yyyy-mm-dd')"));
        assertEquals("1", query("SEL 1 FROM t1 RIGHT JOIN (SEL 'Sel' AS x) q ON 1=1 WHERE q.x = 'Sel'"));
    }

    @Test
    public void volatileTablesAndDictionary() throws Exception {
        s.execute("CREATE VOLATILE TABLE vt1 AS (SEL id, name FROM log_t) WITH DATA PRIMARY INDEX (id) ON COMMIT PRESERVE ROWS;");
        s.execute("create multiset volatile table vt2, no log (a integer, b varchar(5)) primary index (a) on commit preserve rows");
        s.executeUpdate("insert into vt2 values (1, 'x')");
        assertEquals("1,x", query("select * from vt2"));
        assertEquals("A,I;B,CV", query("sel columnname, columntype from dbc.columns where databasename='STANDIN_DB' and tablename='vt2' order by columnid"));
        assertEquals("ID,I;NAME,CV;VALUE,I;DT,DA", query("sel columnname, columntype from  dbc.columns  where databasename = 'standin_db' and tablename = 'Log_T' order by columnid"));
        TeraDataSource ds = new TeraDataSource();
        ds.setUrl("jdbc:teradata://testhost");
        ds.setUser("dbc");
        try (Connection other = ds.getConnection()) {
            assertEquals("0", rows(other.createStatement().executeQuery("sel count(*) from dbc.columns where tablename like 'vt%'")));
        }
        s.execute("drop table vt1;");
        s.execute("drop table vt2");
        assertEquals("0", query("select count(*) from dbc.columns where tablename like 'vt%'"));
    }
}
