package com.pribedex.db;

import com.pribedex.tap.system.query.QueryException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * One database connection with its current statement and result set.
 * Rows are handed out as HashMaps keyed by the upper-case column label,
 * with every value as a trimmed String ("" for NULL).
 */
public class DBQueryEngine {
	private static Logger logger = Logger.getLogger(DBQueryEngine.class);

	private Connection conn;

	/**
	 * At most one statement and one result set are open at a time. Starting a new statement closes
	 * the previous ones, so a result set read through next() is lost once another statement runs.
	 */
	private Statement stmt;

	private ResultSet rs;

	public DBQueryEngine() {
	}

	/**
	 * Connects to the metadata data source.
	 */
	public void createConnection() throws QueryException {
		createConnection(DBUtil.getDefaultDSJndi());
	}

	/**
	 * Connects to the DataSource bound under the JNDI name.
	 */
	public void createConnection(String jndiName) throws QueryException {
		if (jndiName == null) {
			throw new QueryException("no JNDI name given");
		}
		try {
			DataSource ds = (DataSource) new InitialContext().lookup(jndiName);
			conn = ds.getConnection();
		} catch (Exception e) {
			// The JNDI name leads the message so a failed lookup says which name was tried.
			throw new QueryException(jndiName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Connects through DriverManager.
	 */
	public void createConnection(String driverClass, String jdbcUrl, String user, String password) throws QueryException {
		try {
			// Loads the driver class so that DriverManager can find a driver for the URL.
			Class.forName(driverClass);
			conn = DriverManager.getConnection(jdbcUrl, user, password);
		} catch (Exception e) {
			throw new QueryException(e.getMessage(), e);
		}
	}

	public void setAutoCommit(boolean autoCommit) throws QueryException {
		try {
			conn.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public void commit() throws QueryException {
		try {
			conn.commit();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public void rollback() throws QueryException {
		try {
			conn.rollback();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Close errors are only logged. Both fields are cleared either way, so a later statement never
	 * reuses a closed one.
	 */
	private void closeCursor() {
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			logger.warn(e);
		}
		rs = null;
		stmt = null;
	}

	/**
	 * Releases the connection; may be called more than once.
	 */
	public void removeDB() {
		// The cursor is closed before the connection. Setting conn to null makes a second call
		// close nothing.
		closeCursor();
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			logger.warn(e);
		}
		conn = null;
	}

	private Statement newStatement() throws QueryException {
		// Fails with a clear message when no connection was made or removeDB already ran.
		if (conn == null) {
			throw new QueryException("not connected");
		}
		closeCursor();
		try {
			stmt = conn.createStatement();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
		return stmt;
	}

	public boolean execute(String sql) throws QueryException {
		logger.debug(sql);
		try {
			boolean hasResult = newStatement().execute(sql);
			// An update count gives no result set, so next() then answers false.
			rs = hasResult ? stmt.getResultSet() : null;
			return hasResult;
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Runs a statement (a macro call included) with its ? markers bound to the values, in order.
	 */
	public boolean execute(String sql, List params) throws QueryException {
		logger.debug(sql);
		closeCursor();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			stmt = ps;
			// JDBC markers are 1-based, so params.get(0) binds the first ?. params must not be
			// null; getResultList turns null into execute(sql).
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, params.get(i));
			}
			boolean hasResult = ps.execute();
			rs = hasResult ? ps.getResultSet() : null;
			return hasResult;
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public int executeUpdate(String sql, List params) throws QueryException {
		try {
			// A statement that gives a result set counts as 0 rows changed.
			return execute(sql, params) ? 0 : stmt.getUpdateCount();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public void executeQuery(String sql, List params) throws QueryException {
		execute(sql, params);
	}

	public int executeUpdate(String sql) throws QueryException {
		logger.debug(sql);
		try {
			return newStatement().executeUpdate(sql);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public int[] executeBatch(String[] sqls) throws QueryException {
		try {
			Statement s = newStatement();
			for (int i = 0; i < sqls.length; i++) {
				s.addBatch(sqls[i]);
			}
			return s.executeBatch();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Runs one statement with ? markers once for each row, a row being a List of its values.
	 */
	public int[] executeBatchForSameSql(String sql, List rows) throws QueryException {
		logger.debug(sql);
		closeCursor();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			stmt = ps;
			for (int i = 0; i < rows.size(); i++) {
				List row = (List) rows.get(i);
				// Each row binds again from the first marker. Row i becomes batch entry i, and the
				// returned array holds one count per row.
				for (int j = 0; j < row.size(); j++) {
					ps.setObject(j + 1, row.get(j));
				}
				ps.addBatch();
			}
			return ps.executeBatch();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Runs a query and keeps its result set open for next() and the getters.
	 */
	public void executeQuery(String sql) throws QueryException {
		if (!execute(sql)) {
			rs = null;
		}
	}

	/**
	 * Runs a macro (or any statement); a result set it gives is kept open.
	 */
	public void executeQueryMacro(String sql) throws QueryException {
		execute(sql);
	}

	public boolean next() throws QueryException {
		try {
			// Without a current result set there is no next row.
			return rs != null && rs.next();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	private static String text(Object value) {
		// NULL becomes "" and outer blanks are trimmed, so "north  " reads as "north".
		return value == null ? "" : value.toString().trim();
	}

	public String getString(String columnName) throws QueryException {
		try {
			return text(rs.getObject(columnName));
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public String getString(int columnIndex) throws QueryException {
		try {
			return text(rs.getObject(columnIndex));
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public int getInt(String columnName) throws QueryException {
		try {
			// JDBC's getInt answers 0 for SQL NULL, so NULL and 0 look alike here.
			return rs.getInt(columnName);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public Object getObject(String columnName) throws QueryException {
		try {
			return rs.getObject(columnName);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public ResultSetMetaData getMetaData() throws QueryException {
		try {
			return rs == null ? null : rs.getMetaData();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public String[] getColNames() throws QueryException {
		try {
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				// Labels come as the driver gives them, not upper-cased as in getResultList.
				names[i] = md.getColumnLabel(i + 1);
			}
			return names;
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * The rest of the current result as [row][column].
	 */
	public Object[][] getMetrix() throws QueryException {
		List rows = new ArrayList();
		try {
			// Reading goes on from the cursor's current position, so rows already passed by next()
			// are left out. With no result set the array is empty.
			if (rs != null) {
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[cols];
					for (int j = 0; j < cols; j++) {
						row[j] = rs.getObject(j + 1);
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new QueryException(e);
		}
		return (Object[][]) rows.toArray(new Object[rows.size()][]);
	}

	/**
	 * Runs a query or a macro and returns all its rows.
	 */
	public List getResultList(String sql) throws QueryException {
		return getResultList(sql, null);
	}

	/**
	 * Runs a query or a macro with its ? markers bound to the values (none if null) and returns all its rows.
	 */
	public List getResultList(String sql, List params) throws QueryException {
		List list = new ArrayList();
		// false means an update count rather than rows, so the list stays empty.
		if (!(params == null ? execute(sql) : execute(sql, params))) {
			return list;
		}
		try {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				HashMap row = new HashMap();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Keys are upper-cased labels, so "select amount" is read as AMOUNT. Two
					// labels that match after upper-casing share one key, and the later column
					// wins.
					row.put(md.getColumnLabel(i).toUpperCase(), text(rs.getObject(i)));
				}
				list.add(row);
			}
		} catch (SQLException e) {
			throw new QueryException(e);
		} finally {
			// The cursor closes once the rows are copied, so next() answers false afterwards.
			closeCursor();
		}
		return list;
	}

	public List getResultListMacro(String sql) throws QueryException {
		return getResultList(sql);
	}
}
