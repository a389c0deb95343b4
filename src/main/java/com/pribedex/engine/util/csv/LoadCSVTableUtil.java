/*
 * Replaces the contents of a database table with the rows of a CSV file. A caller sets database,
 * table and file, usually through the three-argument constructor, then calls load, which reads the
 * column list from dbc.columns, builds an INSERT with one placeholder per column, deletes the
 * existing rows and inserts the CSV rows in batches within one transaction. load returns a
 * RETURN_CODE constant and appends any failure text to errorCode.
 */
package com.pribedex.engine.util.csv;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LoadCSVTableUtil {
	/**
	 * Static, so a value set through setBatchSize applies to every instance; zero makes the modulo
	 * in load throw, which ends in RETURN_CODE_OTHER_ERROR.
	 */
	private static int batchSize = 10000;
	private static Logger logger = Logger.getLogger(LoadCSVTableUtil.class);
	private String datasourceJndi;
	private String databaseName = "";
	private String tableName = "";
	private String filePath = "";
	/**
	 * Collects messages from the constructor and every load call on this instance; it is never
	 * cleared, so text from earlier failures stays.
	 */
	private StringBuffer errorCode = new StringBuffer();

	public static final int RETURN_CODE_SUCCESS = 1;
	public static final int RETURN_CODE_FILE_NOT_FOUND = 2;
	public static final int RETURN_CODE_FILE_PARSE_ERROR = 3;
	public static final int RETURN_CODE_SQL_ERROR = 4;
	public static final int RETURN_CODE_REDUNDANT_COLUMNS_ERROR = 5;
	public static final int RETURN_CODE_OTHER_ERROR = 6;
	
	
	public static void main(String[] args){
		LoadCSVTableUtil util  = new LoadCSVTableUtil("dwptemp","m99_id","e:\\cbc\\mt03_attribute.csv");
		util.load();
		String error = util.getErrorCode().toString();
		System.out.println(error);
	}

	/**
	 * If the default JNDI name cannot be looked up, the error is recorded in errorCode and
	 * construction continues with an empty name.
	 */
	public LoadCSVTableUtil() {
			String dsJndiName = "";

			try {
				dsJndiName = DBUtil.getDefaultDSJndi();
			} catch (QueryException re) {
				re.printStackTrace();
				errorCode.append("ERROR:" + re.getMessage() + "--");
			}
			init(dsJndiName);
	}
	
	public LoadCSVTableUtil(String dbname,String tName,String fPath){
		this();
		setDatabaseName(dbname);
		setTableName(tName);
		setFilePath(fPath);

	}

	private void init(String datasourceJndi) {
		this.datasourceJndi = datasourceJndi;
	}

	
	
	public int load() {
		int columnCount = 0;
		ArrayList<String> columnTypeList = new ArrayList<String>();
		// Names are quoted here and in the metadata query so a quote inside a name cannot end the
		// identifier or literal early.
		String qualifiedTable = quoteIdentifier(databaseName) + "." + quoteIdentifier(tableName);
		String clearTable = "DEL " + qualifiedTable;
		String insertTable = "INSERT  INTO " + qualifiedTable
				+ " VALUES(";

		DBQueryEngine dLocal = null;

		// before load data,empty the target table by delete statement.
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			// Ordering by columnid fixes how CSV fields bind to placeholders: field 0 goes to the
			// first column, field 1 to the second, and so on.
			String getCloumns = "sel columnname, columntype from  dbc.columns  where databasename = "
					+ quoteLiteral(databaseName)
					+ " and tablename = "
					+ quoteLiteral(tableName)
					+ " order by columnid ";
			List rs = dLocal.getResultList(getCloumns);

			for (int rsIndex = 0; rsIndex < rs.size(); rsIndex++) {
				HashMap h = (HashMap) rs.get(rsIndex);
				String columnName = (String) h.get("COLUMNNAME");
				String columntype = (String) h.get("COLUMNTYPE");
				if (columnCount == 0) {
					insertTable += "?";
				} else {
					insertTable += ",?";
				}
				columnTypeList.add(columntype);
				columnCount++;
			}
			insertTable += ")";

			// Autocommit is turned off before the delete so the delete and all insert batches form
			// one transaction, and a rollback below restores the old rows.
			dLocal.setAutoCommit(false);

			int batchCount = 0;
			Vector vec = new Vector();
			CSVReader reader = null;
			try {
			    logger.info("clear the objective table...");
				dLocal.execute(clearTable);
				logger.info("clear objective table finished");

				logger.info("begin to parse the csv file.....(file path :" + filePath + ") start time"+new Date().toString());
				reader = new CSVReader(new FileReader(filePath));
			} catch (FileNotFoundException f) {
				logger.error("File not found error!");
				logger.error(f.getMessage());
				errorCode.append("ERROR:File not found error!--Load statement:"
						+ insertTable);
				dLocal.rollback();
				return RETURN_CODE_FILE_NOT_FOUND;
			}
			String[] nextLine;
			try{
				while ((nextLine = reader.readNext()) != null) {
					// nextLine[] is an array of values from the line
					ArrayList paras = new ArrayList(columnCount);
	
					// Only the first columnCount fields are read, so extra trailing fields are
					// ignored, while a short line throws ArrayIndexOutOfBoundsException.
					for (int j = 0; j < columnCount; j++) {
						String content = nextLine[j];
	
						// Empty fields become SQL nulls; any other text is bound as given.
						if ("".equals(content)) {
							paras.add(null);
						} else {
							paras.add(content);
						}
					}
					vec.add(paras);
					batchCount++;
					// With the default size and 25000 rows, batches run at rows 10000 and 20000,
					// and the last 5000 go through the call after the loop.
					if (batchCount % batchSize == 0) {
						dLocal.executeBatchForSameSql(insertTable, vec);
						logger.info(" loaded rows: " + batchCount 
								+ " batch size:"+batchSize
								+ " batch finished time: "+new Date().toString());
						vec.clear();
					}
				}
			}catch(ArrayIndexOutOfBoundsException a){
				logger.error("ArrayIndexOutOfBoundsException!");
				logger.error(a.getMessage());
				errorCode.append("ERROR:Input data colunmn number less than objectve table column number!--Load statement:"
						+ insertTable);
				// Rolls back so the earlier delete and any batches already sent are undone.
				dLocal.rollback();
				return RETURN_CODE_REDUNDANT_COLUMNS_ERROR;
			}finally{
				reader.close();
			}
				
			logger.info("file parsing finised! finished time: "+new Date().toString());
			// Sends the rows left since the last full batch; it runs even when that remainder is
			// empty.
			dLocal.executeBatchForSameSql(insertTable, vec);
			dLocal.commit();
			System.out.println("All rows have beed loaded, rows number: " + batchCount
					+" batch size: "+batchSize
					+ " loading finished time: "+new Date().toString());
			dLocal.setAutoCommit(true);
		} catch (QueryException e) {
			e.printStackTrace();
			logger.error("SQL execute error! ");
			logger.error(e.getErrorCode());
			errorCode
			.append("ERROR:SQL execute error! Error msg:"
					+ e.getMessage() + "--Load statement:" + insertTable);
			return RETURN_CODE_SQL_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("unknown other error! ");
			errorCode
			.append("ERROR:SQL execute error! Error msg:"
					+ e.getMessage() + "--Load statement:" + insertTable);
			return RETURN_CODE_OTHER_ERROR;
		}finally{
			// This finally block runs on every return path, including the error returns above, so
			// the connection is released whatever the result.
			logger.info(" Closing DB connection...");
			if (dLocal != null)
				dLocal.removeDB();
			logger.info(" DB connection closed.");		
			logger.info("Load  table "+databaseName+"."+tableName+" finished: "+new Date());
		}

		return RETURN_CODE_SUCCESS;

	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside, so a"b becomes "a""b"; a null
	 * name becomes the text null through String.valueOf.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Same scheme for string literals: O'Brien becomes 'O''Brien'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public static int getBatchSize() {
		return batchSize;
	}

	public static void setBatchSize(int batchSize) {
		LoadCSVTableUtil.batchSize = batchSize;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDatasourceJndi() {
		return datasourceJndi;
	}

	public void setDatasourceJndi(String datasourceJndi) {
		this.datasourceJndi = datasourceJndi;
	}

	public StringBuffer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(StringBuffer errorCode) {
		this.errorCode = errorCode;
	}

}
