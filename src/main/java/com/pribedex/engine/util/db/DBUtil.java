/*
 * Opens DBQueryEngine connections and runs SQL statements, queries, query macros and batches
 * through them, logging each through log4j. Most operations come in three forms: one that takes a
 * caller's engine, leaves the connection open, does not commit and lets QueryException through;
 * one that opens an engine from configuration with createQueryEngine(); and one that opens it from
 * a JNDI name. The two self-opening forms catch QueryException, log it, release a non-null engine
 * with removeDB() in finally, and return false, null or an empty array instead. Of these, only the
 * configuration-based execute, executeMacroBatch and executeBatchForSameSql call commit(), because
 * that engine has auto-commit turned off.
 */
package com.pribedex.engine.util.db;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.tap.system.util.PropertiesLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBUtil
{
    private static final Logger logger = Logger.getLogger(DBUtil.class);

    /**
     * Upper bound, in bytes, on the summed statement sizes of one batch in
     * executeMacroBatch(DBQueryEngine, List); a batch is closed before the statement that would
     * bring the total to this value or above.
     */
    private static final int BATCH_SQL_MAX_LENTH = 52428;

    /**
     * Number of statements per batch in executeMacroBatchByCount; only the last batch may be
     * shorter.
     */
    private static final int BATCH_EXEC_NUM = 500;

    /**
	 * construct data source if cannot use get data source from JNDI
	 */
    public static DBQueryEngine createQueryEngine() throws QueryException
    {
    	DBQueryEngine engine = null;
    	try {
	        PropertiesLoader toolProps = PropertiesLoader.getLoader("tap.properties");
	        String source = toolProps.getProperty("dataSourceType");
	        // A missing dataSourceType becomes empty so that trim() below cannot fail, and it then
	        // falls to the JDBC branch.
	        if (source == null)
	            source = "";
	        // The match is case-sensitive after trimming, so " jndi " selects JNDI but "JNDI" uses
	        // the jdbc* properties.
	        if ("jndi".equals(source.trim())) {
	            // use jndi to get datasource
	            engine = new DBQueryEngine();
	            engine.createConnection();
	        } else {
	            // use user defined source
	            String driver = toolProps.getProperty("jdbcDriver");
	            String url = toolProps.getProperty("jdbcUrl");
	            String user = toolProps.getProperty("jdbcUser");
	            String password = toolProps.getProperty("jdbcPwd");
	            engine = new DBQueryEngine();
	            engine.createConnection(driver, url, user, password);
	        }
	    } catch (Exception ex) {
	    	// Every exception, including ones from loading the properties, is logged at warn and
	    	// wrapped, so callers only ever see QueryException.
	    	logger.warn(ex.getMessage(),ex);
	    	throw new QueryException(ex);
	    }
        // Applied on both branches; with auto-commit off, work done through this engine needs
        // commit(), which is why the configuration-based helpers below call it.
        engine.setAutoCommit(false);
        return engine;
    }
    
    /**
     * 从JNDI中获取连接
     * @param jndiName jndi
     * @return
     * @throws QueryException
     */
    public static DBQueryEngine createQueryEngine(String jndiName) throws QueryException
    {
        // Connects through the given JNDI name and, unlike createQueryEngine(), leaves the
        // auto-commit setting as the engine has it; none of the JNDI-name helpers commit.
        DBQueryEngine engine = null;
        engine = new DBQueryEngine();
        engine.createConnection(jndiName);
        return engine;
    }

    /**
     * Releases the engine's connection; a null engine throws NullPointerException.
     */
    public static void destoryQueryEngine(DBQueryEngine engine)
    {
    	engine.removeDB();
    }
    
    /**
     * Logs the statement at debug and returns the engine's boolean result; the caller owns the
     * engine and its transaction, so nothing is committed here.
     */
    public static boolean execute(DBQueryEngine engine, String sql) throws QueryException
    {
        logger.debug(sql);
        return engine.execute(sql);
    }

    public static boolean execute(String sql)
    {
        // Stays false if opening, executing or committing throws QueryException, so false covers
        // both a failure and a false result from the engine.
        boolean result = false;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine();
            result = execute(engine, sql);
            // Reached only if execute succeeded, so a failed statement is never committed here.
            engine.commit();
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            // Runs on success and on failure; the null check covers a createQueryEngine() that
            // threw before assignment.
            if (engine != null)
                engine.removeDB();
        }
        return result;
    }

    public static boolean execute(String jndiName, String sql)
    {
        boolean result = false;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            // No commit on this path; whether the change persists depends on the auto-commit
            // setting of the JNDI connection.
            result = execute(engine, sql);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return result;
    }
    
    public static List executeQuery(DBQueryEngine engine, String sql) throws QueryException
    {
    	// Returns the engine's rows as they are, with no logging or trimming, unlike
    	// executeQueryMacro, which rewrites the values.
    	return engine.getResultList(sql);
    }

    public static List executeQuery(String sql)
    {
        // Left null when the connection or the query fails, so callers must handle null apart from
        // a returned list.
        List datas = null;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine();
            // Logged at info here, while the engine-taking execute forms log at debug.
            logger.info(sql);
            datas = engine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return datas;
    }

    public static List executeQuery(String jndiName, String sql)
    {
        List datas = null;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            logger.info(sql);
            datas = engine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return datas;    	
    }

    /**
     * Turns each result row into a HashMap keyed by upper-cased column name and keeps the rows in
     * order. Strings are trimmed, values whose class is exactly java.util.Date or BigDecimal
     * become their toString() text, and other values and nulls are stored as they are. Column
     * names are read once, after the macro runs, and used for every row.
     */
    public static List executeQueryMacro(DBQueryEngine engine, String queryMacro)
            throws QueryException
    {
        logger.debug(queryMacro);
        List datas = new ArrayList();
        engine.executeQueryMacro(queryMacro);
        String[] names = engine.getColNames();
        while (engine.next()) {
            Map data = new HashMap();
            for (int i = 0; i < names.length; i++) {
                Object value = engine.getObject(names[i]);
                if (value != null) {
                    // Compares exact class names, so subclasses such as java.sql.Date or
                    // java.sql.Timestamp miss the Date branch and keep their own type; for
                    // example, a value "AB  " becomes "AB" and a BigDecimal 12.50 becomes "12.50".
                    if (String.class.getName().equals(value.getClass().getName())) {
                        value = value.toString().trim();
                    } else if (Date.class.getName().equals(value.getClass().getName())) {
                        // 处理时间类型
                        value = value.toString();
                    } else if (BigDecimal.class.getName().equals(value.getClass().getName())) {
                        // 处理数值类型
                        value = value.toString();
                    }
                }
                // Columns whose names differ only by case map to one key, and the later column
                // overwrites the earlier; a null value still gets its key.
                data.put(names[i].toUpperCase(), value);
            }
            datas.add(data);
        }
        return datas;
    }

    public static List executeQueryMacro(String queryMacro)
    {
        List datas = null;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine();
            datas = executeQueryMacro(engine, queryMacro);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return datas;
    }

    public static List executeQueryMacro(String jndiName, String queryMacro)
    {
        List datas = null;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            datas = executeQueryMacro(engine, queryMacro);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null) {
                engine.removeDB();
            }
        }
        return datas;
    }
    
    /**
     * Same path as execute(engine, sql): the macro text is logged at debug and handed to
     * engine.execute.
     */
    public static boolean executeMacro(DBQueryEngine engine, String execMacro) throws QueryException
    { 
        logger.debug(execMacro);
        return engine.execute(execMacro);
    }

    public static boolean executeMacro(String execMacro)
    {
        boolean result = false;
        DBQueryEngine engine = null;
        try {
            // Built directly with the no-argument createConnection(), the call the JNDI branch of
            // createQueryEngine() uses, whatever dataSourceType says; auto-commit is not turned
            // off and nothing is committed.
            engine = new DBQueryEngine();
            engine.createConnection();
            result = executeMacro(engine, execMacro);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return result;
    }

    public static boolean executeMacro(String jndiName, String execMacro)
    {
        boolean result = false;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            result = executeMacro(engine, execMacro);
        } catch (QueryException e) {
            logger.error(e, e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return result;
    }

    // the update counts of the batches run so far followed by those of the next one
    private static int[] appendCounts(int[] counts, int[] next)
    {
        // Keeps order, so index i of the final array matches statement i of the input list; for
        // example, [1, 1] and [3] give [1, 1, 3].
        int[] all = new int[counts.length + next.length];
        System.arraycopy(counts, 0, all, 0, counts.length);
        System.arraycopy(next, 0, all, counts.length, next.length);
        return all;
    }

    /**
     * Runs the statements in fixed-size batches of BATCH_EXEC_NUM and appends each batch's update
     * counts. Null or empty input gives an empty array, every element must be a String, and
     * nothing is committed.
     */
    public static int[] executeMacroBatchByCount(DBQueryEngine engine, List macroList) throws QueryException
    {
		int[] retArray = new int[0];
		if (macroList == null)
			return retArray;
		int num = BATCH_EXEC_NUM;// 每次批量执行的条数
		for (int start = 0; start < macroList.size(); start += num) {
			// Shrinks only the last batch: with 1203 statements, start takes 0, 500 and 1000, the
			// third batch gets num = 1203 - 1000 = 203, and start then becomes 1203, which ends
			// the loop.
			if ((start + BATCH_EXEC_NUM) > macroList.size())// 最后一批不足BATCH_EXEC_NUM条
				num = macroList.size() - start;
			String[] batchArray = new String[num];
			for (int i = 0 ; i < num ; i++) {
				batchArray[i] = (String) macroList.get(start + i);
				logger.debug(batchArray[i]);
			}
			logger.debug("exec batch start");
			retArray = appendCounts(retArray, engine.executeBatch(batchArray));
			logger.debug("exec batch end");
		}
        
        return retArray;
    }
    
    /**
     * Groups consecutive statements into batches by size. Each batch takes statements while their
     * summed byte length stays under BATCH_SQL_MAX_LENTH, and always takes at least one, so the
     * loop always advances. For example, sizes 30000, 20000 and 10000 give a batch of 2 (50000
     * bytes) and a batch of 1, because adding the third would reach 60000. Lengths come from
     * getBytes() in the platform default charset; null or empty input gives an empty array, and
     * nothing is committed.
     */
    public static int[] executeMacroBatch(DBQueryEngine engine, List macroList) throws QueryException
    {
		int[] retArray = new int[0];
		if (macroList == null)
			return retArray;
		int start = 0;// start 批量执行的起始偏移量
		int num = 0;
		while (start < macroList.size()) {
			int bytes = 0;
			for (int i = start; i < macroList.size(); i++) {
				String ssql = (String) macroList.get(i);
				if (num > 0 && (bytes + ssql.getBytes().length) >= BATCH_SQL_MAX_LENTH)// 有效的sql sql字节数总和小于BATCH_SQL_MAX_LENTH; a statement reaching it alone runs as a batch of its own
					break;
				// 在BATCH_SQL_MAX_LENTH范围内
				bytes = bytes + ssql.getBytes().length;
				num += 1;
			}
			logger.debug("start=" + start);
			logger.debug("num=" + num);
			logger.debug("bytes=" + bytes);
			// Copies the chosen slice so that executeBatch receives exactly the statements
			// measured above.
			String[] batchArray = new String[num];
			for (int i = 0 ; i < num ; i++)
				batchArray[i] = (String) macroList.get(start + i);
			logger.debug("exec batch start");
			retArray = appendCounts(retArray, engine.executeBatch(batchArray));
			logger.debug("exec batch end");
			start += num;
			// Reset so the next pass counts from zero; otherwise the num > 0 check and the slice
			// size would carry over from the previous batch.
			num = 0;
		}
        return retArray;
    }    
    
    /**
     * Opens a configuration-based engine, batches by size, then commits once after all batches. On
     * a QueryException only its text is logged and the empty array is returned, the same result as
     * for null input.
     */
    public static int[] executeMacroBatch(List macroList)
    {
		int[] retArray = new int[0];
		if (macroList == null)
			return retArray;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine();
            retArray = executeMacroBatch(engine,macroList);
            engine.commit();
        } catch (QueryException e) {
            logger.error("error:" + e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return retArray;
    }    
    
    /**
     * Same as above, but through a JNDI connection and without commit.
     */
    public static int[] executeMacroBatch(String jndiName, List macroList)
    {
		int[] retArray = new int[0];
		if (macroList == null)
			return retArray;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            retArray = executeMacroBatch(engine,macroList);
        } catch (QueryException e) {
            logger.error("error:" + e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return retArray;
    }    

    /**
     * Passes straight to the engine; each paramV element must be in whatever form
     * DBQueryEngine.executeBatchForSameSql expects.
     */
    public static int[] executeBatchForSameSql(DBQueryEngine engine,String sqlStr,List paramV) throws QueryException
    {
    	return engine.executeBatchForSameSql(sqlStr, paramV);
    }
    
    /**
     * A null paramV returns an empty array without connecting; otherwise the batch runs on a
     * configuration-based engine and is committed once.
     */
    public static int[] executeBatchForSameSql(String sqlStr,List paramV)
    {
		int[] retArray = new int[0];
		if (paramV == null)
			return retArray;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine();
            retArray = executeBatchForSameSql(engine,sqlStr,paramV);
            engine.commit();
        } catch (QueryException e) {
            logger.error("error:" + e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return retArray;        
    }
    
    public static int[] executeBatchForSameSql(String jndiName, String sqlStr,List paramV)
    {
		int[] retArray = new int[0];
		if (paramV == null)
			return retArray;
        DBQueryEngine engine = null;
        try {
            engine = DBUtil.createQueryEngine(jndiName);
            retArray = executeBatchForSameSql(engine,sqlStr,paramV);
        } catch (QueryException e) {
            logger.error("error:" + e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return retArray;        
    }
    
    /**
     * Reads a SQL file one line per statement and runs the lines as size-limited batches through
     * executeMacroBatch(List), so a statement written over several lines is run as separate
     * pieces.
     */
    public static void main(String[] args)
    {
        BufferedReader br = null;
        List l = new ArrayList();
        try {
            br =
                new BufferedReader(new FileReader("D:\\Home\\SAMPLE_MDS\\40App\\41WebApp\\workspace\\engineejb\\save1.sql"));
            String s = null;
            while ((s = br.readLine()) != null) {
                l.add(s);
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
        }
        // Runs even if reading failed part-way, using the lines collected before the error.
        DBUtil.executeMacroBatch(l);
    }
}
