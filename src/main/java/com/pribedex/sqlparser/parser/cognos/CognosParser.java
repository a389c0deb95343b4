/*
 * Loads column-to-module lineage from Cognos model files into metadata tables, using one shared
 * DBQueryEngine. CognosBridge accepts only .mdl files and resolves the file's module row with
 * getModuleVO. It then extracts the embedded SQL with CognosExtractUtil and parses each select
 * with parseSelect into one record per referenced column. Each record is matched to a column unit
 * through getUnitDB and written as a relation row linking that unit to the module. Every table
 * name is prefixed with the optional schema given at construction.
 */
package com.pribedex.sqlparser.parser.cognos;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSDbVO;
import com.pribedex.engine.mds.MDSModuleVO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.sqlparser.interpret.FromClause;
import com.pribedex.sqlparser.interpret.FromTableDef;
import com.pribedex.sqlparser.interpret.SelectColumn;
import com.pribedex.sqlparser.interpret.TableSelectExpression;
import com.pribedex.sqlparser.node.StatementTree;
import com.pribedex.sqlparser.node.Variable;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.tap.system.util.PropertiesLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class CognosParser
{
	  // DBQueryEngine
	  private DBQueryEngine dLocal = null;
	  // Logger Object
	  private static Logger logger = Logger.getLogger(CognosParser.class);	  
	  /**
	   * Schema prefix including its trailing dot, or empty so that table names stay unqualified.
	   */
	  private String tempDB = "";
	  
	  public CognosParser(DBQueryEngine dLocal, String tempDB)
	  {
		  this.dLocal = dLocal;
		  // tempDB must be non-null; an empty value leaves the prefix empty.
		  if (!tempDB.equals(""))
		  {
		      this.tempDB = (tempDB + ".");
		  }
	  }
	  
	  public MDSModuleVO getModuleVO(String fileName)
	  {
		  MDSModuleVO vo = new MDSModuleVO();
		  
		  // Single quotes in the file name are doubled to keep the literal intact, and the name is
		  // trimmed before matching.
		  String sql = "select META_GLOBAL_ID ,META_CLASS_ID ,META_CLASS_TYPE_ID,ID,MODULE_ID,MODULE_NAME,MODULE_DESC,IND_KBS_FOLDER_ID,META_UNIT_MODULE_FILE_NAME  from " + this.tempDB + "TAP_C_META_UNIT_MODULE" + " where META_UNIT_MODULE_FILE_NAME='" + fileName.trim().replaceAll("'", "''") + "'";
		  try
		  {
			  dLocal.executeQuery(sql);
			  // When several rows match, the last one wins; when none match, the VO keeps its
			  // defaults, which CognosBridge treats as a missing module.
			  while (dLocal.next())
		      {
				  vo.setMETA_GLOBAL_ID(dLocal.getInt("META_GLOBAL_ID"));	
				  vo.setAPP_ID(dLocal.getInt("ID"));				  
				  vo.setMETA_CLASS_ID(dLocal.getString("META_CLASS_ID"));
				  vo.setMETA_CLASS_TYPE_ID(dLocal.getString("META_CLASS_TYPE_ID"));
				  vo.setFILE_NAME(dLocal.getString("META_UNIT_MODULE_FILE_NAME"));
				  vo.setIND_KBS_FOLDER_ID(dLocal.getString("IND_KBS_FOLDER_ID"));
				  vo.setMODULE_DESC(dLocal.getString("MODULE_DESC"));
				  vo.setMODULE_ID(dLocal.getString("MODULE_ID"));
				  vo.setMODULE_NAME(dLocal.getString("MODULE_NAME"));				  
		      }
		  }
		  catch (QueryException e)
		  {
			  // The error is only logged, so to the caller a failed query looks the same as no
			  // match.
			  logger.error("====>cognos get module error: " + e.getMessage());
		  }
		  return vo;
	  }
	  
	  
	  public MDSDbVO getUnitDB(String sysName, String tableName, String columnName) throws MDSException
	  {
		  MDSDbVO mdsDb = new MDSDbVO();
		  // String.valueOf turns a null part into the text "null" rather than throwing, and each
		  // part has its single quotes doubled.
		  String sql = "select META_GLOBAL_ID ,META_CLASS_ID ,META_CLASS_TYPE_ID,ID,IS_PK,COLUMN_COMMENT,DATA_TYPE,SYS_DESC,TABLE_DESC  from " + this.tempDB + "TAP_C_META_UNIT_DB" + " where SYS_NAME = '" + String.valueOf(sysName).replaceAll("'", "''") + "' and TABLE_NAME = '" + String.valueOf(tableName).replaceAll("'", "''") + "' and COLUMN_NAME = '" + String.valueOf(columnName).replaceAll("'", "''") + "'";
		  try
		  {
			  dLocal.executeQuery(sql);
		      // Fields are overwritten on each row, so the last matching row is returned; unlike
		      // getModuleVO, query failures here are rethrown as MDSException.
		      while (dLocal.next())
		      {
		        String globalID = dLocal.getString("META_GLOBAL_ID");
		        String id = dLocal.getString("ID");
		        String classID = dLocal.getString("META_CLASS_ID");
		        String classTypeID = dLocal.getString("META_CLASS_TYPE_ID");
		        String isPK = dLocal.getString("IS_PK");
		        String columnComment = dLocal.getString("COLUMN_COMMENT");
		        String dataType = dLocal.getString("DATA_TYPE");
		        String sysDesc = dLocal.getString("SYS_DESC");
		        String tableDesc = dLocal.getString("TABLE_DESC");
		        
		        
		        mdsDb.setCOLUMN_COMMENT(columnComment);
		        mdsDb.setDATA_TYPE(dataType);
		        mdsDb.setID(id);
		        mdsDb.setIS_PK(isPK);
		        mdsDb.setMETA_CLASS_ID(classID);
		        mdsDb.setMETA_CLASS_TYPE_ID(classTypeID);
		        mdsDb.setMETA_GLOBAL_ID(globalID);
		        mdsDb.setSYS_DESC(sysDesc);
		        mdsDb.setTABLE_DESC(tableDesc);
		        
		        
		      }
		  }
		  catch (QueryException e)
		  {
			  logger.error("====>cognos get db unit error:" + e.getMessage());
			  throw new MDSException(e);
		  }	  
		  return mdsDb;
	  }
	  
	  /**
	   * Parses one extracted statement into one record per column variable in its select list.
	   * Example: for "select o.amt from sales.orders o" the alias map holds o → sales.orders, so
	   * the record gets column amt, database sales, table orders and description o.amt.
	   */
	  private List parseSelect(String cognosSQL) throws Exception
	  {
		  List cognosList = new ArrayList();
		  COGNOS parser = new COGNOS(getStream(cognosSQL));
		  try
		  {
			  StatementTree statement = parser.Statement();
			  // Expects a select statement; any other shape fails here and is rethrown as
			  // MDSException below.
			  TableSelectExpression selExp = (TableSelectExpression)statement.map.get("table_expression");		  
			  ArrayList columns = selExp.columns;
			  FromClause fromclause = selExp.from_clause;
			  //table name and its alias
			  ArrayList def_list = fromclause.def_list;
			  HashMap tableMap = new HashMap();
			  for (int i = 0; i < def_list.size(); i++)
			  {
				  FromTableDef table = (FromTableDef)def_list.get(i);
				  if (table.getAlias() == null)
				  {
					  // Unaliased tables map to themselves, so references by the bare table name
					  // also resolve.
					  tableMap.put(table.getName(), table.getName());
				  }
				  else 
				  {
				      //put table alias, table name
				      tableMap.put(table.getAlias(), table.getName());
				  }
			  }  
		      for (int i = 0; i < columns.size(); i++)
		      {
		    	  CognosRecordVO vo;
		    	  SelectColumn column = (SelectColumn)columns.get(i);    	  
		    	  // Select items with no column reference, such as literals, produce no record.
		    	  if (column.expression == null || column.expression.allVariables().size() <= 0)
		    	  {
		    		  continue;
		    	  }
		    	  // An expression such as a+b yields one record per variable, each carrying the
		    	  // whole expression text as its description.
		    	  for (int j = 0; j < column.expression.allVariables().size(); j++)
		    	  {
		    		  vo = new CognosRecordVO();
		    		  Variable var = (Variable)column.expression.allVariables().get(j); 		  
		    		  vo.setClName(var.getName());
		    		  String tableName = "";
		    		  if (tableMap.get(var.table_name.getName()) != null)
		    		  {
		    		      tableName = tableMap.get(var.table_name.getName()).toString();
		    		  }
		    		  else 
		    		  {
		    			  //if no table name, get the first one
		    			  tableName = (String)tableMap.values().toArray()[0];
		    		  }
		    		  // Only names of the form db.table are split; an unqualified name leaves both
		    		  // parts empty, so the later unit lookup uses an empty system name and an
		    		  // empty table name.
		    		  if (tableName.split("\\.").length >= 2)
		    		  {
		    		      vo.setDbName(tableName.split("\\.")[0]);
		    		      vo.setTbName(tableName.split("\\.")[1]);
		    		  }
		    		  else 
		    		  {
		    			  vo.setDbName("");
		    		      vo.setTbName("");
		    		  }
		    		  vo.setClDesc(column.expression.text().toString());
		    		  vo.setCognosSQL(cognosSQL);  		  
		    		  cognosList.add(vo);  		  
		    	  }
		      }
			  return cognosList;
		  }
		  catch (Exception e)
		  {
			  logger.error("====>cognos parse error: " + cognosSQL + "\n" + e.getMessage());
			  throw new MDSException(e);
		  }
	  }
	  
	  /**
	   * Encodes with the platform default charset, and returns null only if the conversion throws.
	   */
	  public InputStream getStream(String content)
	  {
	    try
	    {
	      return new ByteArrayInputStream(content.getBytes());
	    }
	    catch (Exception ex)
	    {
	      logger.error(ex.getMessage());
	    }
	    return null;
	  }
	  
	  /**
	   * Processes one model file end to end. The first failure in parsing, lookup or insert is
	   * rethrown as MDSException and stops the remaining statements, and this method does nothing
	   * to undo rows already inserted.
	   */
	  public void CognosBridge(String filePath) throws Exception
	  {	    
		  File file = new File(filePath);
		  String fileName = file.getName();
		  int dot = fileName.lastIndexOf(".");
	      // With no dot, lastIndexOf gives -1 and the whole name is compared. Non-.mdl files are
	      // logged and skipped without an exception, so directory scans continue past them.
	      if (!fileName.substring(dot + 1).trim().equalsIgnoreCase("mdl"))
	      {	    	
	        logger.error("*****Error:cognos " + fileName + " is not a valid cube file.");	        
	        return;
	      }
	      MDSModuleVO module = getModuleVO(fileName);
	      // A missing module is fatal for this file, because every relation row takes its SUB_
	      // values from the module.
	      if (module.getMODULE_ID() == null || module.getMODULE_ID().equals(""))
	      {
	    	logger.error("*****Error: can't find module according to the file " + fileName + " ");  
	    	throw new MDSException("*****Error: can't find module according to the file " + fileName + " ");
	      }
		  CognosExtractUtil extractUtil = new CognosExtractUtil(filePath);
		  List stringList = extractUtil.extractSqlList();
		  for (int i = 0; i < stringList.size(); i++)
		  {			  		  
			  String cognosSql = stringList.get(i).toString();
			  try
			  {
				  List cognosList = parseSelect(cognosSql);
				  for (int j = 0; j < cognosList.size(); j++)
				  {
					  CognosRecordVO vo = (CognosRecordVO)cognosList.get(j);
					  String clName = vo.getClName();
					  String dbName = vo.getDbName();
					  String tbName = vo.getTbName();
					  MDSDbVO dbUnit = getUnitDB(dbName, tbName, clName);
					  
					  // The column unit fills the main ID and class columns, and the module fills
					  // the SUB_ columns. The relation source is the file name and the script is
					  // the full statement. Numeric IDs are concatenated unquoted.
					  String sqlStr = "INSERT INTO " + this.tempDB + "TAP_C_META_UNIT_RELATION" + "(" + 
					     " ID" + ",META_CLASS_ID" + ",META_CLASS_TYPE_ID" + 
					     ",META_GLOBAL_ID" + ",META_RELATION_COMMENT" + ",META_RELATION_ID" + 
					     ",meta_relation_source" + ",META_SQL_SCRIPT" + ",SUB_ID" + 
					     ",SUB_META_CLASS_ID" + ",SUB_META_CLASS_TYPE_ID" + ",SUB_META_GLOBAL_ID" + ") VALUES( " + 
					     dbUnit.getID() + "," + "'" + dbUnit.getMETA_CLASS_ID() + "'," + "'" + dbUnit.getMETA_CLASS_TYPE_ID() + "'," + 
					     dbUnit.getMETA_GLOBAL_ID() + "," + "'" + vo.getClDesc().replaceAll("'", "''") + "','" + "04" + "'," + "'" + fileName.replaceAll("'", "''") + "','" + 
					     vo.getCognosSQL().replaceAll("'", "''") + "'," + module.getAPP_ID() + ",'" + 
					     module.getMETA_CLASS_ID() + "'," + "'" + module.getMETA_CLASS_TYPE_ID() + "'," + 
					     module.getMETA_GLOBAL_ID() + ")";
					  try
					  {
						  // When the column unit came back with a null ID, the insert is skipped
						  // rather than failed.
						  if (module.getMODULE_ID() != null && !module.getMODULE_ID().trim().equals("") && dbUnit.getID() != null)
						  {
						    this.dLocal.executeUpdate(sqlStr);
						    logger.info(sqlStr);
						  }
					  }
					  catch (QueryException e)
					  {
						 logger.error("*****Error:when parsering file:" + fileName + "\r\n" + e.getMessage() + "\r\n" + 
						    sqlStr);
						 throw new MDSException(e);
					  }
				  }
			  }
			  catch (Throwable e)
			  {
				  logger.error("*****Error:when parsering file:" + fileName + "\r\n" + e.getMessage() + "\r\n");
				  throw new MDSException(e);
			  }
		  }	      
	  }
	  
	  /**
	   * Runs CognosBridge on every directory entry in list order; the first exception stops the
	   * remaining entries, and a missing directory raises a plain Exception.
	   */
	  public void readDirToDB(String dirPath) throws Exception
	  {
	    File dir = new File(dirPath);
	    if (dir.exists())
	    {
	      String[] files = dir.list();
	      for (int i = 0; i < files.length; i++)
	      {
	    	  CognosBridge(dirPath + "/" + files[i]);
	      }
	    }
	    else
	    {
	    	logger.error("====> cognos read dir error:please make sure the dir " + dirPath + " exists.");
	    	throw new Exception("please make sure the dir " + dirPath + " exists.");
	    }
	  }
	  
	  /**
	   * Command-line entry: connects with the jdbc settings from tap.properties, then processes
	   * the first argument, or a default path, either as a single file or as every file in that
	   * directory.
	   */
	  public static void main(String[] args)
	  {		  
		  try {	  
			  DBQueryEngine dLocal = new DBQueryEngine();
			  PropertiesLoader tap = PropertiesLoader.getLoader("tap.properties");
			  dLocal.createConnection(tap.getProperty("jdbcDriver"), tap.getProperty("jdbcUrl"), tap.getProperty("jdbcUser"), tap.getProperty("jdbcPwd"));
		      CognosParser sqlparser = null;
		      String modelPath = args.length > 0 ? args[0] : "D:\\sx\\log\\fail\\olp_chnl_rem_trace_mon.mdl";
		      File file = new File(modelPath);
		      File[] files = null;
		      if (file.isDirectory())
		          files = file.listFiles();
		      else {
		    	  files = new File[1];
		    	  files[0] = file;
		      }		      
		      for (int i = 0; i < files.length; i++)
		      {
		    	  System.out.println(files[i].getName());
		          // A new parser is made for each file, all sharing one connection and the same
		          // schema prefix.
		          sqlparser = new CognosParser(dLocal, "sampledb");
		          sqlparser.CognosBridge(files[i].getAbsolutePath());
		      }
		      return;
		    }
		  catch (QueryException e) 
		  {
			  e.printStackTrace();
	        logger.error(e.getMessage());
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	}
