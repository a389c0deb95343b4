/*
 * Stand-in for the Teradata JDBC driver (com.ncr.teradata.TeraDriver): it keeps the data in an
 * embedded H2 database and rewrites the few Teradata SQL forms the project sends (see TeraSession).
 * URL: jdbc:teradata://<host>/<k=v,...>; the H2 file is <teradata.stub.dir>/<host>; DATABASE=x is
 * the default database (an H2 schema). A new database gets schema DBC (macro store, DBC.COLUMNS)
 * and then runs the *.sql files of the classpath folder "schema", sorted by file name.
 */
package com.ncr.teradata;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TeraDriver implements Driver {
    private static final String PREFIX = "jdbc:teradata://";
    private static final String SETTINGS = ";IGNORECASE=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1"
            + ";NON_KEYWORDS=VALUE,USER,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,KEY";
    private static final String COLUMNS_VIEW = "CREATE VIEW DBC.COLUMNS AS SELECT"
            + " CAST(TABLE_SCHEMA AS VARCHAR_IGNORECASE) AS DATABASENAME,"
            + " CAST(TABLE_NAME AS VARCHAR_IGNORECASE) AS TABLENAME,"
            + " CAST(COLUMN_NAME AS VARCHAR_IGNORECASE) AS COLUMNNAME,"
            + " CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'CV' WHEN 'VARCHAR_IGNORECASE' THEN 'CV'"
            + " WHEN 'CHARACTER' THEN 'CF' WHEN 'INTEGER' THEN 'I' WHEN 'SMALLINT' THEN 'I2'"
            + " WHEN 'BIGINT' THEN 'I8' WHEN 'TINYINT' THEN 'I1' WHEN 'NUMERIC' THEN 'D'"
            + " WHEN 'DECFLOAT' THEN 'N' WHEN 'DOUBLE PRECISION' THEN 'F' WHEN 'REAL' THEN 'F'"
            + " WHEN 'DATE' THEN 'DA' WHEN 'TIMESTAMP' THEN 'TS' WHEN 'TIME' THEN 'AT'"
            + " WHEN 'CHARACTER LARGE OBJECT' THEN 'CO' WHEN 'BINARY LARGE OBJECT' THEN 'BO'"
            + " ELSE DATA_TYPE END AS COLUMNTYPE, ORDINAL_POSITION AS COLUMNID"
            + " FROM INFORMATION_SCHEMA.COLUMNS";

    static {
        try {
            DriverManager.registerDriver(new TeraDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).replaceAll("[^\\w.-]", "_");
        String db = null;
        if (slash >= 0) {
            // Only DATABASE is read from the URL parameters; the other parameters, which the
            // Teradata driver acts on, are dropped here.
            for (String kv : rest.substring(slash + 1).split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0 && kv.substring(0, eq).trim().equalsIgnoreCase("DATABASE")) {
                    db = kv.substring(eq + 1).replace("\"", "").trim().toUpperCase();
                }
            }
        }
        String dir = System.getProperty("teradata.stub.dir",
                System.getProperty("java.io.tmpdir") + File.separator + "teradata-stub");
        // The user and password in info are ignored: every connection logs in to H2 with this
        // fixed account, whereas the Teradata driver signs on with the credentials it is given.
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        String file = new File(dir, host.isEmpty() ? "localhost" : host).getAbsolutePath();
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + file + SETTINGS, p);
        Connection c = TeraSession.wrap(h2);
        try (Statement s = h2.createStatement()) {
            init(s, c);
            if (db != null && !db.isEmpty()) {
                s.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
                s.execute("SET SCHEMA \"" + db + "\"");
            }
        } catch (SQLException e) {
            h2.close();
            throw e;
        }
        return c;
    }

    /** Builds a new database: schema DBC, then the schema files run through the stand-in connection c. */
    private static synchronized void init(Statement s, Connection c) throws SQLException {
        ResultSet r = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'DBC' AND TABLE_NAME = 'TERA_MACROS'");
        r.next();
        if (r.getInt(1) > 0) {
            return;
        }
        try {
            s.execute("CREATE SCHEMA IF NOT EXISTS DBC");
            s.execute("CREATE TABLE DBC.TERA_MACROS (NAME VARCHAR(256) PRIMARY KEY, PARAMS VARCHAR(4000), BODY CLOB)");
            s.execute(COLUMNS_VIEW);
            for (Path f : schemaFiles()) {
                for (String sql : TeraSession.split(Files.readString(f), ';')) {
                    try (Statement t = c.createStatement()) {
                        t.execute(sql);
                    } catch (SQLException e) {
                        throw new SQLException(f + ": " + e.getMessage(), e.getSQLState(), e);
                    }
                }
            }
        } catch (Exception e) {
            s.execute("DROP ALL OBJECTS");
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString(), e);
        }
    }

    private static List<Path> schemaFiles() throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<Path> files = new ArrayList<>();
        for (URL u : Collections.list((cl != null ? cl : TeraDriver.class.getClassLoader()).getResources("schema"))) {
            if ("file".equals(u.getProtocol())) {
                try (Stream<Path> l = Files.list(Paths.get(u.toURI()))) {
                    l.filter(f -> f.toString().endsWith(".sql")).forEach(files::add);
                }
            }
        }
        return files.stream().distinct().sorted(Comparator.comparing(f -> f.getFileName().toString()))
                .collect(Collectors.toList());
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
