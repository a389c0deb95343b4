/*
 * Stores and reads the definitions of ad hoc query entities and turns them into SQL that can be
 * run. Entity rows and their field, filter and order settings live in tables under the schema
 * named by adhoc_nouse_db, while atom, column, table and lookup definitions are read from the
 * schema named by adhoc_baseinfo_db; both names are passed into every call. The stored entity
 * content is a SQL template. generateSqlInstance resolves its $A{...} and $T{...} placeholders to
 * physical names and splices filter conditions in at a $D marker. updateLimitAtom, updateOrderAtom
 * and updateJoinRelation rewrite their own rows and then call updateBizEntityContent, which
 * rebuilds and saves the template. The methods that touch the database open a DBQueryEngine on the
 * configured JNDI name and release it with removeDB in a finally block.
 */
package com.pribedex.engine.adhoc.dao;

import com.pribedex.auth.dim.DimDAO;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.biz.exception.BIZException;
import com.pribedex.engine.biz.util.AtomUtil;
import com.pribedex.engine.biz.util.BizUtil;
import com.pribedex.engine.biz.util.SqlAnalyze;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.EntityUtil;
import com.pribedex.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Instances hold only the datasource JNDI name, a resource bundle and the shared logger. Schema
 * names are arguments, not state, so one instance can serve any pair of entity and atom schemas.
 */
public class AdhocEntityDAO {
	/**
	 * This field is static, but init assigns it again on every construction; every instance ends
	 * up with the same class logger.
	 */
	private static Logger logger;

	/**
	 * This is the JNDI name that each method hands to DBQueryEngine.createConnection. It is set
	 * once by init and never changed afterwards.
	 */
	private String datasourceJndi;

	/**
	 * This bundle is looked up in init for the JVM default language and country.
	 */
	private ResourceBundle rb;

	/**
	 * Uses the default datasource that DBUtil reports. A lookup failure arrives as QueryException
	 * and is rethrown as BIZException with the same message and cause, so callers only have to
	 * handle BIZException.
	 */
	public AdhocEntityDAO() throws BIZException {
		String dsJndiName = "";
		try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		}
		catch (QueryException re) {
			// getCause is passed instead of the QueryException itself, so the stack trace of the
			// lookup failure itself is not the one carried.
			throw new BIZException(re.getMessage(), re.getCause());
		}

		init(dsJndiName);
	}

	/**
	 * Takes the given JNDI name as it is, with no lookup here. A bad name only shows up when a
	 * later method opens its connection.
	 */
	public AdhocEntityDAO(String dsJndiName) throws BIZException {
		init(dsJndiName);
	}

	private void init(String dsJndiName) {
		datasourceJndi = dsJndiName;
		logger = Logger.getLogger(AdhocEntityDAO.class);

		// Building the Locale from language and country alone drops any variant of the default
		// locale before the bundle lookup.
		rb = ResourceBundle.getBundle(com.pribedex.engine.biz.resource.BIZBundle.class.getName(), new Locale(Locale.getDefault()
			.getLanguage(), Locale.getDefault().getCountry()));
	}

	/**
	 * Inserts a new entity in three steps: one TAP_C_INFO_BIZ_MAP row per returned field, one
	 * TAP_C_INFO_BIZ_ENTITY_LIMIT row per filter, and finally the TAP_C_INFO_BIZ_ENTITY row.
	 * Unless sqlType is "01", the entity content is built here from the fields and tables; for
	 * example, fields A and B over table T give "select <A>,<B> from <T>". The method returns 1
	 * once the last insert has run. A QueryException is logged and rethrown as BIZException.
	 */
	public int addEntity(List mapList, List filterList, List orderByList, List groupByList, HashMap entityMap,
			String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		DBQueryEngine dLocal = null;
		int intResult = 0;
		String update;
		HashMap tMap;
		HashMap atomMap;
		// sqlType must be present in entityMap, because it is compared with equals before any null
		// check.
		String entityID = (String) entityMap.get("entityID");
		String entityName = (String) entityMap.get("entityName");
		String entityType = (String) entityMap.get("entityType");
		String sqlType = (String) entityMap.get("sqlType");
		String entityContent = (String) entityMap.get("entityContent");
		String queryType = (String) entityMap.get("queryType");
		String entitylimitType = (String) entityMap.get("limitType");
		String filterColPerRow = (String) entityMap.get("filterColPerRow");
		// These optional values stay typed as Object so that a missing key (null) can leave the
		// whole column out of the final insert rather than bind a null.
		Object resultTitle = entityMap.get("resultTitle");
		Object resultType = entityMap.get("resultType");
		Object dbId = entityMap.get("dbId");
		Object colPerRow = entityMap.get("colPerRow");
		Object pagingFlag = entityMap.get("pagingFlag");
		Object rowPerPage = entityMap.get("rowPerPage");
		Object datasetType = entityMap.get("datasetType");
		List tableList = (List) entityMap.get("entityTable");

		StringBuffer entityOrderBy = new StringBuffer("");
		StringBuffer entityGroupBy = new StringBuffer("");
		String atomId, mapOrder;
		update = "";
		StringBuffer entityContentBF = new StringBuffer("");
		StringBuffer sqlInBF = new StringBuffer("");

		// For sqlType "01" the caller's text is stored verbatim. Every SQL-building branch below
		// is skipped for that type.
		if (sqlType.equals("01")) {
			entityContentBF.append(entityContent);
		}

		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//返回字段
			if (mapList != null)
				for (int i = 0; i < mapList.size(); i++) {
					tMap = (HashMap) mapList.get(i);
					atomId = (String) tMap.get("atomId");
					mapOrder = (String) tMap.get("mapOrder");
					// Each mapping row holds the entity id, the atom id and its display order, one
					// row per returned field in list order.
					update = new StringBuffer("insert into ").append(adhoc_nouse_db).append(".").append(
							"TAP_C_INFO_BIZ_MAP").append("(BIZ_ENTITY_ID").append(",BIZ_ATOM_ID")
							.append(",BIZ_ATOM_ORDER) values(?,?,?)").toString();
					dLocal.executeUpdate(update, Arrays.asList(new String[] {entityID, atomId, mapOrder}));

					// The first field opens the select list with "select "; every later field is
					// preceded by a comma.
					if (!sqlType.equals("01")) {
						if (i == 0) {
							entityContentBF.append("select ");
						} else {
							entityContentBF.append(",");
							sqlInBF.append(",");
						}
						// getAtomInfo opens and closes its own connection, so this costs one extra
						// connection per returned field.
						atomMap = getAtomInfo(atomId, adhoc_baseinfo_db, adhoc_nouse_db);
						String dbcColumnId = (String) atomMap.get("DBC_COLUMN_ID");
						// A blank DBC_COLUMN_ID marks a computed atom, whose stored expression is
						// copied into the select list. Otherwise the BizUtil select placeholder
						// for the atom id is written, and it is resolved only when the SQL
						// instance is built.
						if (dbcColumnId.trim().length() == 0) {
							String atomExpression = (String) atomMap.get("BIZ_ATOM_EXPRESSION");
							entityContentBF.append(atomExpression);
						} else {
							entityContentBF.append(BizUtil.getSelectRegExAtom(atomId));
						}
						sqlInBF.append(new StringBuffer("'").append(atomId).append("'").toString());
					}
				}

			//筛选字段
			if (filterList != null)
				for (int i = 0; i < filterList.size(); i++) {
					tMap = (HashMap) filterList.get(i);
					atomId = (String) tMap.get("atomId");
					String inputType = (String) tMap.get("inputType");
					String limitType = (String) tMap.get("limitType");
					String limitOrder = (String) tMap.get("limitOrder");
					String defaultValue = (String) tMap.get("defaultValue");
					String isHidden = (String) tMap.get("isHidden");
					String isNeeded = (String) tMap.get("isNeeded");
					String isReadOnly = (String) tMap.get("isReadOnly");
					String comment = (String) tMap.get("comment");
					if (inputType == null)
						inputType = "";
					if (limitType == null)
						limitType = "";
					if (defaultValue == null)
						defaultValue = "";
					if (inputType == null)
						inputType = "";
					if (isHidden == null)
						isHidden = "";
					if (isNeeded == null)
						isNeeded = "";
					if (isReadOnly == null)
						isReadOnly = "";
					if (comment == null)
						comment = "";
					// The filter row takes biz_atom_desc from the atom table through INSERT ...
					// SELECT. An atom id with no row in TAP_C_INFO_BIZ_ATOM therefore inserts
					// nothing and raises no error.
					update = new StringBuffer("insert into ").append(adhoc_nouse_db).append(".").append(
							"TAP_C_INFO_BIZ_ENTITY_LIMIT").append("(BIZ_ENTITY_ID").append(",BIZ_ATOM_ID")
							.append(",BIZ_ATOM_DESC").append(",QUERY_LIMIT_TYPE_ID").append(",BIZ_ATOM_INPUT_TYPE").append(
									",BIZ_ATOM_DEFAULT_VALUE").append(",IS_HIDDEN").append(",BIZ_ATOM_ORDER").append(
									",BIZ_ATOM_COMMENT").append(",IS_NEEDED").append(",IS_READONLY) ").append(
									"select ?,?,biz_atom_desc,?,?,?,?,?,?,?,? ").append("from ").append(adhoc_baseinfo_db)
							.append(".").append("TAP_C_INFO_BIZ_ATOM").append(" ").append(
									"where biz_atom_id=?").toString();
					// The bind order must follow the column list: entity, atom, limit type, input
					// type, default value, hidden, order, comment, needed, readonly. The atom id
					// comes again at the end for the where clause.
					dLocal.executeUpdate(update, Arrays.asList(new String[] {entityID, atomId, limitType, inputType,
							defaultValue, isHidden, limitOrder, comment, isNeeded, isReadOnly, atomId}));

					if (sqlInBF.toString().length() > 0) {
						sqlInBF.append(",");
					}
					sqlInBF.append(new StringBuffer("'").append(atomId).append("'").toString());
				}

			// The from, order by and group by fragments are built only for generated content. For
			// sqlType "01" both order by and group by are stored as empty strings.
			if (!sqlType.equals("01")) {
				//表
				if (tableList != null)
					for (int i = 0; i < tableList.size(); i++) {
						// The first table opens " from " and the others are comma separated. No
						// join condition is written here; updateBizEntityContent builds the where
						// clause from a join list.
						if (i == 0) {
							entityContentBF.append(" from ");
						} else {
							entityContentBF.append(",");
						}

						// Tables go in as the BizUtil table placeholder, which is resolved to
						// database.table when the instance is built.
						entityContentBF.append(BizUtil.getRegExTable((String) tableList.get(i)));
					}
				// Order by and group by are kept in their own columns and are not appended to the
				// content. generateSelectSqlInstance adds them behind the $D marker when it builds
				// the SQL that runs.
				if (orderByList != null)
					for (int i = 0; i < orderByList.size(); i++) {
						tMap = (HashMap) orderByList.get(i);
						atomId = (String) tMap.get("atomId");
						String direct = (String) tMap.get("orderDirect");

						if (entityOrderBy == null) {
							entityOrderBy = new StringBuffer();
						}
						if (i > 0) {
							entityOrderBy.append(",");
						}
						// Each order item carries its direction inside the placeholder.
						// getEntityOrderAtomInfo later recovers "+" or "-" by searching for
						// exactly this text.
						entityOrderBy.append(BizUtil.getOrderRegExAtom(atomId, direct));
					}
				if (groupByList != null)
					for (int i = 0; i < groupByList.size(); i++) {
						tMap = (HashMap) groupByList.get(i);
						atomId = (String) tMap.get("atomId");

						if (entityGroupBy == null) {
							entityGroupBy = new StringBuffer();
						}
						if (i > 0) {
							entityGroupBy.append(",");
						}
						entityGroupBy.append(BizUtil.getGroupByRegExAtom(atomId));
					}
			}

			//实体主表
			update = new StringBuffer("insert into ").append(adhoc_nouse_db).append(".").append(
					"TAP_C_INFO_BIZ_ENTITY").append("(BIZ_ENTITY_ID").append(",BIZ_ENTITY_NAME")
					.append(",BIZ_ENTITY_TYPE").append(",BIZ_ENTITY_CONTENT").append(",BIZ_ORDER_BY").append(
							",QUERY_TYPE_ID").append(",FILTER_DISPLAY_TYPE_ID").append(",FILTER_COL_PERROW ")
					.append(",BIZ_SQL_TYPE ").append(",BIZ_GROUP_BY ").toString();
			String opt = "";
			List params = new ArrayList(Arrays.asList(new String[] {entityID, entityName, entityType,
					entityContentBF.toString(), entityOrderBy.toString(), queryType, entitylimitType, filterColPerRow,
					sqlType, entityGroupBy.toString()}));
			if (resultType != null) {
				update = new StringBuffer(update).append(",RESULT_TYPE_ID").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(resultType);
			}
			if (resultTitle != null) {
				update = new StringBuffer(update).append(",RESULT_TITLE").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(resultTitle);
			}
			if (colPerRow != null) {
				update = new StringBuffer(update).append(",COL_PERROW").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				// An empty COL_PERROW or ROW_PERPAGE is bound as SQL null rather than as an empty
				// string. Both values must be Strings, or this cast fails.
				params.add(((String) colPerRow).length() > 0 ? colPerRow : null);
			}
			if (pagingFlag != null) {
				update = new StringBuffer(update).append(",PAGING_FLAG").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(pagingFlag);
			}
			if (rowPerPage != null) {
				update = new StringBuffer(update).append(",ROW_PERPAGE").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(((String) rowPerPage).length() > 0 ? rowPerPage : null);
			}
			if (datasetType != null) {
				update = new StringBuffer(update).append(",DATASET_TYPE_ID").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(datasetType);
			}
			if (dbId != null) {
				update = new StringBuffer(update).append(",DB_ID").toString();
				opt = new StringBuffer(opt).append(",?").toString();
				params.add(dbId);
			}
			// With resultType and dbId present, the statement ends "...,BIZ_GROUP_BY
			// ,RESULT_TYPE_ID,DB_ID) values(" followed by twelve placeholders, and params holds
			// twelve values.
			update = new StringBuffer(update).append(") values(?,?,?,?,?,?,?,?,?,?").append(opt).append(")")
					.toString();
			dLocal.executeUpdate(update, params);
			intResult = 1;
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			// The connection is released on every exit path, whether the inserts succeeded or
			// threw.
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}

		return intResult;
	}

	/**
	 * Reads the entity's biz_sql_type and builds the runnable SQL only for type "00". Any other
	 * type, or an entity id with no row, returns the empty string. A null atomMap is replaced by
	 * an empty map, so the builder applies no filter values. The connection opened here stays open
	 * while generateSelectSqlInstance opens a second one.
	 */
	public String generateSqlInstance(String bizEntityId, HashMap atomMap, String roleId, String adhoc_baseinfo_db,
			String adhoc_nouse_db) throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		String sqlType = "";
		String sqlInstance = "";
		if (atomMap == null) {
			atomMap = new HashMap();
		}
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			query = new StringBuffer("select biz_sql_type from ").append(adhoc_nouse_db).append(".").append(
					"TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=?").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {bizEntityId}));
			// With no entity row, sqlType stays "", the "00" check fails, and "" is returned.
			if (dLocal.next())
				sqlType = dLocal.getString(1);

			if (sqlType.equals("00")) {
				sqlInstance = generateSelectSqlInstance(bizEntityId, atomMap, roleId, adhoc_baseinfo_db,
						adhoc_nouse_db);
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			dLocal.removeDB();
		}
		return sqlInstance;
	}

	/**
	 * Builds the runnable SQL in three passes over the stored template. The first pass replaces
	 * each $A{atomId} with database.table.column, or with the atom's expression for computed
	 * atoms. The second replaces each $T{tableId} with database.table. The third replaces the $D
	 * marker with a where or and clause made from the filter values in atomMap. An unknown entity
	 * gives "" after a log line.
	 */
	private String generateSelectSqlInstance(String bizEntityId, HashMap atomMap, String roleId,
			String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		StringBuffer sqlBF = new StringBuffer("");
		StringBuffer tmpBF = new StringBuffer("");
		StringBuffer whereBF = new StringBuffer("");
		DBQueryEngine dLocal = null;
		String query = "";
		Pattern p = null;
		Matcher m = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查询实体对应的sql内容
			query = new StringBuffer(
					"select biz_entity_content ,biz_order_by ,biz_group_by from ").append(adhoc_nouse_db).append(
					".").append("TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=?").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {bizEntityId}));

			if (dLocal.next()) {
				String entityContent = dLocal.getString(1);
				String orderBy = dLocal.getString(2);
				String groupBy = dLocal.getString(3);

				entityContent = new String(entityContent);
				// The $D marker goes in after the content and ahead of group by and order by, so
				// filter conditions land before the grouping. For example, "select X from T" with
				// group by G becomes "select X from T $D  group by G".
				entityContent = new StringBuffer(entityContent).append(" $D ").toString();

				// Group by is appended before order by, which matches the clause order SQL
				// requires.
				if (groupBy.trim().length() > 0) {
					entityContent = new StringBuffer(entityContent).append(" group by ").append(groupBy)
							.toString();
				}
				if (orderBy.trim().length() > 0) {
					entityContent = new StringBuffer(entityContent).append(" order by ").append(orderBy)
							.toString();
				}
				if (entityContent.trim().length() == 0) {
					return sqlBF.toString();
				}

				//查询SQL对应的表名字段名
				SqlAnalyze sqlAnalyze = new SqlAnalyze();
				// SqlAnalyze.getAtoms lists the atom ids in the whole template, including the
				// group and order parts. Their physical names are then fetched in one IN query,
				// whose list StringUtil.toSqlInString builds.
				List atomList = sqlAnalyze.getAtoms(entityContent);
				if (atomList != null && atomList.size() > 0) {
					String atomId;
					HashMap physicalMap = new HashMap();
					StringBuffer sqlInList = StringUtil.toSqlInString(atomList);
					query = new StringBuffer(
							"select dbc_database_name,dbc_table_name,dbc_column_name ,biz_atom_id ,biz_atom_expression from ")
							.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
							.append(" c ").append("left join ").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_DBC_COLUMN").append(" b on (c.dbc_column_id=b.dbc_column_id) ")
							.append("left join ").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_DBC_TABLE").append(" a on (b.dbc_table_id=a.dbc_table_id)").append(
									"where c.biz_atom_id in (").append(sqlInList.toString()).append(") ")
							.toString();
					dLocal.executeQuery(query);
					while (dLocal.next()) {
						String database = dLocal.getString(1);
						// A database name may carry a prefix ending in '-'; only the part after
						// the first '-' is used, so "x-sales" becomes "sales". A '-' at position 0
						// is left as it is.
						int pos = database.indexOf("-");
						if (pos > 0) {
							database = database.substring(pos + 1);
						}
						String table = dLocal.getString(2);
						String column = dLocal.getString(3);
						String atomId1 = dLocal.getString(4);
						String atomExpression = dLocal.getString(5);

						String resultStr = "";
						// Computed atoms have no table through the left joins, so they use their
						// expression. All others become database.table.column.
						if (table == null || table.trim().length() == 0) {
							resultStr = atomExpression;
						} else {
							resultStr = new StringBuffer(database).append(".").append(table).append(".").append(
									column).toString();
						}
						// This value is later used as a Matcher.appendReplacement replacement,
						// where '$' is read as a group reference, so it is passed through
						// StringUtil.filterDollarStr first.
						resultStr = StringUtil.filterDollarStr(resultStr);
						physicalMap.put(atomId1, resultStr);
					}
					// The match is non-greedy, so "$A{a1}+$A{a2}" yields a1 and then a2 rather
					// than the single group "a1}+$A{a2". An id with no physical entry is skipped,
					// and its placeholder text is copied unchanged by the next appendReplacement
					// or by appendTail.
					p = Pattern.compile("\\$A\\{(.*?)\\}");
					m = p.matcher(entityContent);
					while (m.find()) {
						atomId = m.group(1);
						if (atomId != null) {
							if (physicalMap.containsKey(atomId)) {
								m.appendReplacement(tmpBF, (String) physicalMap.get(atomId));
							}
						}
					}
					m.appendTail(tmpBF);
				} else {
					// With no atoms found, the template goes on to the table pass untouched.
					tmpBF = new StringBuffer(entityContent);
				}

				//查询SQL对应的表名
				List tableList = sqlAnalyze.genFrom(entityContent);
				if (tableList != null && tableList.size() > 0) {
					String tableId;
					HashMap physicalMap = new HashMap();
					StringBuffer sqlInList = StringUtil.toSqlInString(tableList);
					query = new StringBuffer(
							"select dbc_database_name,dbc_table_name ,dbc_table_id from ").append(
							adhoc_baseinfo_db).append(".").append("TAP_C_DBC_TABLE").append(" ")
							.append("where dbc_table_id in (").append(sqlInList.toString()).append(")")
							.toString();
					dLocal.executeQuery(query);
					while (dLocal.next()) {
						String database = dLocal.getString(1);
						int pos = database.indexOf("-");
						if (pos > 0) {
							database = database.substring(pos + 1);
						}
						String table = dLocal.getString(2);
						String tableId1 = dLocal.getString(3);

						String resultStr = new StringBuffer(database).append(".").append(table).toString();
						resultStr = StringUtil.filterDollarStr(resultStr);
						physicalMap.put(tableId1, resultStr);
					}

					// A table placeholder with no physical entry stops the build with
					// BIZException, which the generic catch below wraps again. Unknown atoms, by
					// contrast, are left in place.
					p = Pattern.compile("\\$T\\{(.*?)\\}");
					m = p.matcher(tmpBF.toString());
					while (m.find()) {
						tableId = m.group(1);
						if (tableId != null) {
							if (physicalMap.containsKey(tableId)) {
								m.appendReplacement(sqlBF, (String) physicalMap.get(tableId));
							} else {
								throw new BIZException(
										"Cannot find value in the physicalMap for the table "
												+ tableId);
							}
						}
					}
					m.appendTail(sqlBF);
				} else {
					sqlBF = new StringBuffer(tmpBF.toString());
				}

				//查询实体对应的筛选字段
				if (atomMap == null || atomMap.isEmpty()) {
					p = Pattern.compile("\\$+D+");
					tmpBF = new StringBuffer("");
					m = p.matcher(sqlBF);
					if (m.find()) {
						m.appendReplacement(tmpBF, "");
					}
					m.appendTail(tmpBF);
					sqlBF = new StringBuffer(tmpBF.toString());

					return sqlBF.toString();
				} else {
					// The filter definitions come in biz_atom_order order on this method's
					// connection. That order decides the order of the conditions in the where
					// clause.
					List retList = getEntityLimitAtomInfo(bizEntityId, null, dLocal, adhoc_baseinfo_db,
							adhoc_nouse_db);
					if (retList == null || retList.size() == 0) {
						p = Pattern.compile("\\$+D+");
						tmpBF = new StringBuffer("");
						m = p.matcher(sqlBF);
						if (m.find()) {
							m.appendReplacement(tmpBF, "");
						}
						m.appendTail(tmpBF);
						sqlBF = new StringBuffer(tmpBF.toString());

						return sqlBF.toString();
					} else {
						for (int i = 0; i < retList.size(); i++) {
							HashMap tMap = (HashMap) retList.get(i);
							String paramName = "";
							String atomId = (String) tMap.get("BIZ_ATOM_ID");
							String queryLimitType = (String) tMap.get("QUERY_LIMIT_TYPE_ID");
							String queryLimitContent = (String) tMap.get("QUERY_LIMIT_CONTENT");
							String databaseName = (String) tMap.get("DBC_DATABASE_NAME");

							int pos = databaseName.indexOf("-");
							if (pos > 0) {
								databaseName = databaseName.substring(pos + 1);
							}
							String tableName = (String) tMap.get("DBC_TABLE_NAME");
							String columnName = (String) tMap.get("DBC_COLUMN_NAME");
							String columnType = (String) tMap.get("DBC_COLUMN_TYPE");
							String codeSql = (String) tMap.get("CODE_SQL");
							// BIZ_ATOM_DEFAULT_VALUE_TEXT is filled only when the default is of
							// type "03" and names an existing atom. Such a filter is treated as
							// NUMERIC, so getExpression skips its char and date quoting step.
							if (tMap.get("BIZ_ATOM_DEFAULT_VALUE_TEXT") != null
									&& !tMap.get("BIZ_ATOM_DEFAULT_VALUE_TEXT").toString().trim()
											.equals("")) {
								columnType = "NUMERIC";
							}
							// Request values are keyed by AtomUtil.getAtomParamName(atomId). A
							// filter whose parameter is absent from atomMap adds no condition.
							paramName = AtomUtil.getAtomParamName(atomId);
							if (atomMap.containsKey(paramName)) {
								String dataValue1 = null;
								String dataValue2 = null;
								//组装条件,最多两个,第一个或则between的左边,第二个是between的右边
								dataValue1 = (String) atomMap.get(paramName);
								// For limit type "07", which getExpression marks as between,
								// EntityUtil.splitBetweenValue splits the single value into begin
								// and end.
								if (queryLimitType.equalsIgnoreCase("07")) {
									HashMap retMap = EntityUtil.splitBetweenValue(dataValue1);
									dataValue1 = (String) retMap.get("begin");
									dataValue2 = (String) retMap.get("end");
								}
								List dimValueList = null;
								// Types "06" and "10" are marked as dimension. For them the
								// dimension values the role may see are loaded, and getExpression
								// uses them when no explicit value was given.
								if (queryLimitType.equalsIgnoreCase("06")
										|| queryLimitType.equalsIgnoreCase("10")) { //维度

									String dimId = AtomUtil.getDimId(columnName);
									if (dimId.trim().length() > 0) {
										DimDAO dimDAO = new DimDAO();
										dimValueList = dimDAO.getDimValueByRole(roleId, dimId);
									}
								}
								// dataValue1 can be null when the between split yields no begin.
								// The filter is then skipped.
								if (dataValue1 != null) {
									String column = new StringBuffer(databaseName).append(".").append(tableName)
											.append(".").append(columnName).toString();
									String expression = "";
									expression = getExpression(column, columnType, dataValue1, dataValue2,
											queryLimitType, queryLimitContent, codeSql, dLocal, dimValueList);
									// The first condition opens " where " only when neither the
									// SQL so far nor whereBF already contains " where " in any
									// case. Otherwise it is joined with " and ", so a template
									// that holds " where a=b" gets " and <cond>". getExpression
									// returning null or "" adds nothing.
									if (expression != null && expression.length() > 0) {
										if (sqlBF.toString().toLowerCase().indexOf(" where ") < 0
												&& whereBF.toString().toLowerCase().indexOf(" where ") < 0) {
											whereBF.append(" where ");
										} else {
											whereBF.append(" and ");
										}
										whereBF.append(new StringBuffer(expression).append(" ").toString());
									}
								}
							}
						}

						// All collected conditions replace the first $D run in one step. With no
						// conditions the marker is replaced by the empty string.
						p = Pattern.compile("\\$+D+");
						tmpBF = new StringBuffer("");
						m = p.matcher(sqlBF);
						if (m.find()) {
							m.appendReplacement(tmpBF, StringUtil
									.filterDollarStr(whereBF.toString()));
						}
						m.appendTail(tmpBF);
						sqlBF = new StringBuffer(tmpBF.toString());
					}

				}
			} else {
				// When no entity row exists, only a log line is written and "" is returned.
				logger.info("error:SQL_IS_NULL");
			}
		} catch (QueryException qe) {
			logger.error(qe);
			throw new BIZException(qe);
		} catch (Exception ex) {
			logger.error("", ex);
			throw new BIZException(ex);
		} finally {
			dLocal.removeDB();
		}
		return sqlBF.toString();
	}

	/**
	 * Reads the entity's filter definitions joined with the atom, column and table rows, with code
	 * SQL of code_sql_type "01", with the limit type row (for QUERY_LIMIT_CONTENT), and with the
	 * default atom's description. A non-empty atomId narrows the result to one atom. The method
	 * uses the caller's connection and does not close it.
	 */
	private List getEntityLimitAtomInfo(String bizEntityId, String atomId, DBQueryEngine dLocal,
			String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		String query = "";
		List retList = null;
		try {
			//查询实体-筛选字段关联信息
			query = new StringBuffer(
					"select d.BIZ_ATOM_ID,a.BIZ_ATOM_DESC,a.BIZ_ATOM_NAME,a.BIZ_ATOM_TYPE,DBC_TABLE_NAME,DBC_TABLE_DESC ,DBC_COLUMN_NAME ,DBC_COLUMN_TYPE ,a.DBC_COLUMN_ID,DBC_DATABASE_NAME,d.QUERY_LIMIT_TYPE_ID,d.BIZ_ATOM_DEFAULT_VALUE_TYPE,QUERY_LIMIT_CONTENT,BIZ_ATOM_INPUT_TYPE,BIZ_ATOM_DEFAULT_VALUE,IS_HIDDEN,BIZ_ATOM_ORDER,BIZ_ATOM_COMMENT,IS_NEEDED ,IS_READONLY,CODE_SQL\t,DB_ID ,hierarchy_biz_atom_id ,is_cache ,g.BIZ_ATOM_DESC AS  BIZ_ATOM_DEFAULT_VALUE_TEXT from ")
					.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
					.append(" a ").append("left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_COLUMN").append(" b on (a.dbc_column_id=b.dbc_column_id)")
					.append("left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_TABLE").append(" c on (b.dbc_table_id=c.dbc_table_id)").append(
							",").append(adhoc_nouse_db).append(".").append(
							"TAP_C_INFO_BIZ_ENTITY_LIMIT").append(" d ").append("left join ").append(
							adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM_CODE").append(
							" e on d.biz_atom_id=e.biz_atom_id and e.code_sql_type='").append(
							"01").append("' ").append("left join ").append(adhoc_baseinfo_db)
					.append(".").append("TAP_C_INFO_QUERY_LIMIT_TYPE").append(
							" f on (d.QUERY_LIMIT_TYPE_ID=f.QUERY_LIMIT_TYPE_ID) ")
					.append("left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_INFO_BIZ_ATOM").append(" g on g.BIZ_ATOM_ID=d.BIZ_ATOM_DEFAULT_VALUE and d.BIZ_ATOM_DEFAULT_VALUE_TYPE = '").append("03").append("' ").append(
							"where a.biz_atom_id=d.biz_atom_id ").append("and d.biz_entity_id=? ").toString();
			List params = new ArrayList(Arrays.asList(new String[] {bizEntityId}));
			if (atomId != null && atomId.length() > 0) {
				// The optional atom condition goes in before "order by", so the clauses stay in a
				// valid order.
				query = new StringBuffer(query).append(" and a.biz_atom_id=? ").toString();
				params.add(atomId);
			}
			query = new StringBuffer(query).append("order by d.biz_atom_order ").toString();
			retList = dLocal.getResultList(query, params);
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		}
		return retList;
	}

	/**
	 * Builds one condition on column according to the limit type, with queryLimitContent supplying
	 * the operator text. Types "06" and "10" give "column <op> (list)", "05" gives a '%value%'
	 * pattern, "07" gives "column <op> low and high", and any other type gives a single
	 * comparison. The result is null when dataType is blank, or when dataValue1 is empty for a
	 * type other than "06" or "10".
	 */
	private String getExpression(String column, String dataType, String dataValue1, String dataValue2,
			String queryLimitType, String queryLimitContent, String codeSql, DBQueryEngine dLocal,
			List dimValueList) throws BIZException {
		if (dataType == null || dataType.trim().length() == 0) {
			return null;
		}
		dataType = dataType.trim();
		if (dataValue1 == null || dataValue1.length() < 1) {
			if (queryLimitType.equalsIgnoreCase("06") || queryLimitType.equalsIgnoreCase("10")) {
				//没有继续处理
			} else {
				return null;
			}
		}
		dataValue1 = dataValue1.trim();
		// A leading comma is dropped, so ",a,b" is read as "a,b".
		if (dataValue1.indexOf(",") == 0) {
			dataValue1 = dataValue1.substring(1);
		}
		if (dataValue2 != null) {
			dataValue2 = dataValue2.trim();
		}
		String expression = "";
		// Char and date values are wrapped in quotes here, dataValue2 as well for the between
		// branch. The dimension types are left unwrapped because their list items are quoted one
		// at a time below.
		if ((dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("date"))
				&& !queryLimitType.equals("06") && !queryLimitType.equals("10")) {
			dataValue1 = new StringBuffer("'").append(dataValue1).append("'").toString();
			dataValue2 = new StringBuffer("'").append(dataValue2).append("'").toString();
		}

		if (queryLimitType.equalsIgnoreCase("06") || queryLimitType.equalsIgnoreCase("10")) {
			if (dataValue1 != null && dataValue1.length() > 0) { //传入的值
				// A value that starts with a quote is split on quote-comma-quote, and literal
				// strips the remaining outer quotes. A plain value is split on commas. For
				// example, "1, 2,abc" yields items "1", "2" and "abc", giving (1,2,'abc').
				String[] items = dataValue1.split(dataValue1.startsWith("'") ? "'\\s*,\\s*'" : ",");
				StringBuffer inBF = new StringBuffer("");
				for (int i = 0; i < items.length; i++) {
					inBF.append(i > 0 ? "," : "").append(literal(items[i].trim()));
				}
				expression = new StringBuffer(column).append(" ").append(queryLimitContent).append(" (")
						.append(inBF).append(") ").toString();
			} else if (dimValueList != null && dimValueList.size() > 0) { //角色对应的维度值
				// With no explicit value, the role's dimension ids are quoted one by one after a
				// fixed first item. For NUMERIC and MONEY columns every quote is then removed, so
				// ids 3 and 7 end as "<first>,3,7". An empty dimValueList leaves expression as "",
				// and the caller adds nothing.
				String tmp = "'99999999999999'";
				for (int i = 0; i < dimValueList.size(); i++) {
					HashMap tMap = (HashMap) dimValueList.get(i);
					String id = (String) tMap.get("ID");
					tmp = new StringBuffer(tmp).append(",'").append(id).append("'").toString();
				}
				if (dataType.equalsIgnoreCase("NUMERIC") || dataType.equalsIgnoreCase("MONEY")) {
					tmp = tmp.replaceAll("'", "");
				}
				expression = new StringBuffer(column).append(" ").append(queryLimitContent).append(" (")
						.append(tmp).append(") ").toString();
			}
		} else if (queryLimitType.equalsIgnoreCase("05")) //like
		{
			// The quotes added above are stripped and inner quotes doubled before the value goes
			// between '%' signs. For example, char value it's becomes 'it's' and then it''s,
			// giving "col <op> '%it''s%'".
			dataValue1 = dataValue1.replaceAll("^'|'$", "").replaceAll("'", "''");
			expression = new StringBuffer(column).append(" ").append(queryLimitContent).append(" '%")
					.append(dataValue1).append("%'").toString();
		} else if (queryLimitType.equalsIgnoreCase("07")) //between
		{
			// Exactly one quote is stripped from each end of both bounds, and literal then quotes
			// any bound that is not a number. Char bounds a and m therefore give "col <op> 'a' and
			// 'm'", and numeric 1 and 9 give "col <op> 1 and 9".
			if (dataValue1.startsWith("'"))
				dataValue1 = dataValue1.substring(1, dataValue1.length());
			if (dataValue1.endsWith("'"))
				dataValue1 = dataValue1.substring(0, dataValue1.length() - 1);

			if (dataValue2.startsWith("'"))
				dataValue2 = dataValue2.substring(1, dataValue2.length());
			if (dataValue2.endsWith("'"))
				dataValue2 = dataValue2.substring(0, dataValue2.length() - 1);

			expression = new StringBuffer(column).append(" ").append(queryLimitContent).append(" ").append(
					literal(dataValue1)).append(" and ").append(literal(dataValue2)).toString();
		} else {
			// Every other type compares against one value. The trailing space keeps it apart from
			// whatever the caller appends next.
			expression = new StringBuffer(column).append(" ").append(queryLimitContent).append(" ").append(
					literal(dataValue1)).append(" ").toString();
		}
		return expression;
	}

	// A filter value as the generated SQL takes it: a number or a table.column name as it is,
	// anything else as a quoted literal (its enclosing quotes dropped, the quotes inside doubled).
	private static String literal(String value) {
		// The value must match as a whole. Examples that pass through unchanged are -3, 4.5, .5
		// and t.col; 1e5 and a.b.c get quoted.
		if (value.matches("[+-]?[0-9]*\\.?[0-9]+|\\w+\\.\\w+")) {
			return value;
		}
		// For example, x'y becomes 'x''y', and 'x' becomes 'x' again rather than getting a second
		// pair of quotes.
		return new StringBuffer("'").append(value.replaceAll("^'|'$", "").replaceAll("'", "''")).append("'").toString();
	}

	/**
	 * Runs the given SQL on a fresh connection only to see whether the database accepts it.
	 * Success returns 1; a failure surfaces as BIZException, never as 0.
	 */
	public int testEntitySql(String sql) throws BIZException {
		DBQueryEngine dLocal = null;
		int intResult = 0;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//执行sql以校验其是否可用
			dLocal.executeQuery(sql);

			intResult = 1;
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}

		return intResult;
	}

	/**
	 * 得到实体-筛选字段表信息
	 *
	 * @throws BIZException
	 */
	public List getEntityLimitAtomInfo(String bizEntityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		List retList = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Opens its own connection and returns all filter rows for the entity, with no
			// narrowing to one atom; the finally block closes it again.
			retList = getEntityLimitAtomInfo(bizEntityId, null, dLocal, adhoc_baseinfo_db, adhoc_nouse_db);
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			dLocal.removeDB();
		}
		return retList;
	}

	/**
	 * Replaces the entity's whole filter set. Every TAP_C_INFO_BIZ_ENTITY_LIMIT row for the entity
	 * is deleted, one row is inserted per filterList entry, and then updateBizEntityContent
	 * rebuilds the stored content so its from list covers the tables of the new filter atoms. On a
	 * QueryException, dLocal.rollback is attempted before the exception is rethrown as
	 * BIZException.
	 */
	public int updateLimitAtom(String entityId, List filterList, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		int intResult = 0;
		String update;
		update = "";
		HashMap tMap;
		String atomId;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			//del
			update = new StringBuffer("delete from ").append(adhoc_nouse_db).append(".").append(
					"TAP_C_INFO_BIZ_ENTITY_LIMIT").append(" ").append("where biz_entity_id=?").toString();
			// A null or empty filterList leaves the entity with no filters at all, not with the
			// old ones.
			dLocal.executeUpdate(update, Arrays.asList(new String[] {entityId}));

			//Add
			if (filterList != null)
				for (int i = 0; i < filterList.size(); i++) {
					tMap = (HashMap) filterList.get(i);
					atomId = (String) tMap.get("atomId");
					String inputType = (String) tMap.get("inputType");
					String limitType = (String) tMap.get("limitType");
					String selectType = (String) tMap.get("selectType");
					String defaultValue = (String) tMap.get("defaultValue");
					String isHidden = (String) tMap.get("isHidden");
					String isNeeded = (String) tMap.get("isNeeded");
					String isReadOnly = (String) tMap.get("isReadOnly");
					String comment = (String) tMap.get("comment");
					String atomOrder = (String) tMap.get("atomOrder");
					String hierarchyAtomId = (String) tMap.get("hierarchyAtomId");
					String isCache = (String) tMap.get("isCache");
					if (inputType == null)
						inputType = "";
					if (limitType == null)
						limitType = "";
					if (selectType == null)
						selectType = "";
					if (defaultValue == null)
						defaultValue = "";
					if (inputType == null)
						inputType = "";
					if (isHidden == null)
						isHidden = "";
					if (isNeeded == null)
						isNeeded = "";
					if (isReadOnly == null)
						isReadOnly = "";
					if (comment == null)
						comment = "";
					if (hierarchyAtomId == null)
						hierarchyAtomId = "";
					if (isCache == null)
						isCache = "";
					// This insert has the same INSERT ... SELECT shape as in addEntity, plus
					// default value type, cache flag and hierarchy atom. The fourteen binds follow
					// the column order, with selectType going to BIZ_ATOM_DEFAULT_VALUE_TYPE and
					// the atom id repeated for the where clause.
					update = new StringBuffer("insert into ").append(adhoc_nouse_db).append(".").append(
							"TAP_C_INFO_BIZ_ENTITY_LIMIT").append("(BIZ_ENTITY_ID").append(
							",BIZ_ATOM_ID").append(",BIZ_ATOM_DESC").append(",QUERY_LIMIT_TYPE_ID").append(
							",BIZ_ATOM_INPUT_TYPE").append(",BIZ_ATOM_DEFAULT_VALUE_TYPE").append(
							",BIZ_ATOM_DEFAULT_VALUE").append(",IS_HIDDEN").append(",BIZ_ATOM_ORDER").append(
							",BIZ_ATOM_COMMENT").append(",IS_NEEDED").append(",IS_READONLY").append(
							",IS_CACHE").append(",HIERARCHY_BIZ_ATOM_ID) ").append(
							"select ?,?,biz_atom_desc,?,?,?,?,?,?,?,?,?,?,? ").append("from ").append(
									adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
							.append(" where biz_atom_id=?").toString();
					dLocal.executeUpdate(update, Arrays.asList(new String[] {entityId, atomId, limitType, inputType,
							selectType, defaultValue, isHidden, atomOrder, comment, isNeeded, isReadOnly, isCache,
							hierarchyAtomId, atomId}));
				}

			// All the fragment arguments are null, so the rebuild takes the join pairs, atoms,
			// order by and group by from what is already stored.
			updateBizEntityContent(entityId, null, null, null, null, adhoc_baseinfo_db, adhoc_nouse_db);

			intResult = 1;
		} catch (QueryException e) {
			try {
				dLocal.rollback();
			} catch (Exception ex) {
				logger.error(ex);
			}
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return intResult;
	}

	/**
	 * Rebuilds and saves biz_entity_content as select plus from plus where, only for entities
	 * whose sql type is not "01". The select list comes from the mapped atoms, the where clause
	 * from the join pairs, and the from list from the distinct tables of every atom the entity
	 * touches. A fragment passed in stands for the atoms that would otherwise be parsed from the
	 * stored content, order by or group by. The order and group columns themselves are not written
	 * here.
	 */
	private void updateBizEntityContent(String entityId, List joinList, StringBuffer atomBF, StringBuffer orderBF,
			StringBuffer groupBF, String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		DBQueryEngine dLocal = null;
		String update, query;
		update = "";
		query = "";
		StringBuffer sqlBF = new StringBuffer("");
		StringBuffer selectBF = new StringBuffer("");
		StringBuffer fromBF = new StringBuffer("");
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查询已有的SQL语句
			query = new StringBuffer(
					"select biz_entity_id,biz_entity_content ,biz_order_by ,biz_group_by from ").append(
					adhoc_nouse_db).append(".").append("TAP_C_INFO_BIZ_ENTITY").append(" ")
					.append("where biz_entity_id=? ").append(
							"and biz_sql_type<>'").append("01").append("'").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
			if (dLocal.next()) {
				String entityContent = dLocal.getString(2);
				String orderBy = dLocal.getString(3);
				String groupBy = dLocal.getString(4);
				StringBuffer sqlInBF = new StringBuffer("");
				//查询映射关系
				SqlAnalyze sqlAnalyze = new SqlAnalyze();
				if (joinList == null) {
					// When no join list is given, the existing pairs are parsed back out of the
					// stored where clause, so saving filters or an order keeps the joins.
					joinList = sqlAnalyze.genWhere(sqlAnalyze.genWhereClause(entityContent));
				}
				String atomId;
				// The public getEntityMapAtomInfo opens a second connection while this one is
				// still open.
				List mapAtomList = getEntityMapAtomInfo(entityId, adhoc_baseinfo_db, adhoc_nouse_db);
				if (mapAtomList != null && mapAtomList.size() > 0) {
					for (int i = 0; i < mapAtomList.size(); i++) {
						HashMap tMap = (HashMap) mapAtomList.get(i);
						if (i > 0) {
							selectBF.append(",");
						}
						String dbcColumnId = (String) tMap.get("DBC_COLUMN_ID");
						atomId = (String) tMap.get("BIZ_ATOM_ID");
						if (dbcColumnId.trim().length() == 0) {
							String atomExpression = (String) tMap.get("BIZ_ATOM_EXPRESSION");
							selectBF.append(atomExpression);
						} else {
							selectBF.append(BizUtil.getSelectRegExAtom(atomId));
						}
					}
				}
				StringBuffer whereBF = new StringBuffer("");
				if (joinList != null)
					for (int i = 0; i < joinList.size(); i++) {
						List tList = (List) joinList.get(i);
						String atomId1 = (String) tList.get(0);
						String atomId2 = (String) tList.get(1);
						if (i > 0) {
							whereBF.append(" and ");
						}
						whereBF.append(BizUtil.getWhereRegExAtom(atomId1));
						whereBF.append("=");
						whereBF.append(BizUtil.getWhereRegExAtom(atomId2));

						if (sqlInBF.length() > 0) {
							sqlInBF.append(",");
						}

						sqlInBF.append(new StringBuffer("'").append(atomId1).append("','").append(atomId2)
								.append("'").toString());
					}
				// Atoms from the stored content, the order by and the group by are added only for
				// the parts whose fragment was not passed in.
				List atomList = new ArrayList();
				if (atomBF == null || atomBF.length() < 1) {
					atomList.addAll(sqlAnalyze.getAtoms(entityContent));
				}
				if (orderBF == null || orderBF.length() < 1) {
					atomList.addAll(sqlAnalyze.getAtoms(orderBy));
				}
				if (groupBF == null || groupBF.length() < 1) {
					atomList.addAll(sqlAnalyze.getAtoms(groupBy));
				}
				if (atomList != null && atomList.size() > 0) {
					for (int i = 0; i < atomList.size(); i++) {
						if (sqlInBF.length() > 0) {
							sqlInBF.append(",");
						}
						sqlInBF.append(new StringBuffer("'").append(atomList.get(i)).append("'")
								.toString());
					}
				}
				// A fragment passed in is appended without a separator. updateOrderAtom builds its
				// orderBF as ",'a1','a2'", with a comma before every id, for exactly this reason.
				if (atomBF != null && atomBF.length() > 0) {
					sqlInBF.append(atomBF);
				}
				if (orderBF != null && orderBF.length() > 0) {
					sqlInBF.append(orderBF);
				}
				if (groupBF != null && groupBF.length() > 0) {
					sqlInBF.append(groupBF);
				}
				// Expansion goes one level deep. Atoms referenced inside computed atom expressions
				// are added so their tables reach the from list, but atoms nested inside those
				// expressions are not followed further.
				List extendAtomList = new ArrayList();
				if (sqlInBF.length() > 0) {
					query = new StringBuffer(
							"select distinct biz_atom_expression from ").append(adhoc_baseinfo_db).append(
							".").append("TAP_C_INFO_BIZ_ATOM").append(" ").append(
							"where biz_atom_id in (").append(sqlInBF.toString()).append(")").toString();
					dLocal.executeQuery(query);
					while (dLocal.next()) {
						String bizAtomExpression = dLocal.getString(1);
						if (bizAtomExpression != null && bizAtomExpression.length() > 0) {
							extendAtomList.addAll(sqlAnalyze.getAtoms(bizAtomExpression));
						}
					}
					for (int i = 0; i < extendAtomList.size(); i++) {
						if (sqlInBF.length() > 0) {
							sqlInBF.append(",");
						}
						sqlInBF.append(new StringBuffer("'").append(extendAtomList.get(i)).append(
								"'").toString());
					}
				}
				//补充查询过滤字段
				query = new StringBuffer("select biz_atom_id from ").append(adhoc_nouse_db).append(".")
						.append("TAP_C_INFO_BIZ_ENTITY_LIMIT").append(" ").append(
								"where biz_entity_id=?").toString();
				dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
				while (dLocal.next()) {
					if (sqlInBF.length() > 0) {
						sqlInBF.append(",");
					}
					sqlInBF.append(new StringBuffer("'").append(dLocal.getString(1)).append("'")
							.toString());
				}
				//查询物理表名
				if (sqlInBF.length() > 0) {
					query = new StringBuffer(
							"select distinct dbc_table_id from ").append(adhoc_baseinfo_db).append(".")
							.append("TAP_C_INFO_BIZ_ATOM").append(" ").append(
									"where biz_atom_id in (").append(sqlInBF.toString()).append(")")
							.toString();
					dLocal.executeQuery(query);
					while (dLocal.next()) {
						String bizTable = dLocal.getString(1);
						if (bizTable != null && bizTable.length() > 0) {
							if (fromBF.length() > 0) {
								fromBF.append(",");
							}
							fromBF.append(BizUtil.getRegExTable(bizTable));
						}
					}
				}
				//重新组装sql
				if (selectBF.length() > 0) {
					sqlBF.append("select ");
					sqlBF.append(selectBF);
				}
				if (fromBF.length() > 0) {
					sqlBF.append(" from ");
					sqlBF.append(fromBF);
				}
				if (whereBF != null && whereBF.length() > 0) {
					sqlBF.append(" where ");
					sqlBF.append(whereBF);
				}
				//保存SQL语句到数据库
				update = new StringBuffer("update ").append(adhoc_nouse_db).append(".").append(
						"TAP_C_INFO_BIZ_ENTITY").append(" ").append("set biz_entity_content=? ").append(
								"where biz_entity_id=?").toString();
				// Only the content column is written.
				dLocal.executeUpdate(update, Arrays.asList(new String[] {sqlBF.toString(), entityId}));
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
	}

	/**
	 * Returns each filter's default keyed by "_" plus the upper-cased atom id. For default type
	 * "03", the value is TABLE_NAME.COLUMN_NAME of the atom the default names, joined with the SQL
	 * || operator; for every other type it is the raw default value.
	 */
	public HashMap getLimitAtom(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		DBQueryEngine dLocal = null;
		HashMap map = new HashMap();
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			String sql = "Select ";
			sql = sql + adhoc_nouse_db + "." + "TAP_C_INFO_BIZ_ENTITY_LIMIT"
					+ ".BIZ_ATOM_ID," + adhoc_nouse_db + "."
					+ "TAP_C_INFO_BIZ_ENTITY_LIMIT" + "."
					+ "BIZ_ATOM_DEFAULT_VALUE," + adhoc_nouse_db + "."
					+ "TAP_C_INFO_BIZ_ENTITY_LIMIT" + "."
					+ "BIZ_ATOM_DEFAULT_VALUE_TYPE," + adhoc_baseinfo_db + "."
					+ "TAP_C_DBC_TABLE" + ".DBC_TABLE_NAME || '.' || "
					+ adhoc_baseinfo_db + "." + "TAP_C_DBC_COLUMN"
					+ ".DBC_COLUMN_NAME AS ATOM_VALUE";
			sql = sql + " From " + adhoc_nouse_db + "."
					+ "TAP_C_INFO_BIZ_ENTITY_LIMIT" + " ";
			sql = sql + " left join " + adhoc_baseinfo_db + "."
					+ "TAP_C_INFO_BIZ_ATOM" + " on " + adhoc_baseinfo_db
					+ "." + "TAP_C_INFO_BIZ_ATOM" + ".BIZ_ATOM_ID = "
					+ adhoc_nouse_db + "." + "TAP_C_INFO_BIZ_ENTITY_LIMIT"
					+ ".BIZ_ATOM_DEFAULT_VALUE " + "and " + adhoc_nouse_db + "."
					+ "TAP_C_INFO_BIZ_ENTITY_LIMIT"
					+ ".BIZ_ATOM_DEFAULT_VALUE_TYPE = '" + "03" + "' ";
			sql = sql + " left join " + adhoc_baseinfo_db + "."
					+ "TAP_C_DBC_COLUMN" + " on " + adhoc_baseinfo_db
					+ "." + "TAP_C_DBC_COLUMN" + ".DBC_COLUMN_ID = "
					+ adhoc_baseinfo_db + "." + "TAP_C_INFO_BIZ_ATOM"
					+ ".DBC_COLUMN_ID ";
			sql = sql + " left join " + adhoc_baseinfo_db + "."
					+ "TAP_C_DBC_TABLE" + " on " + adhoc_baseinfo_db + "."
					+ "TAP_C_DBC_TABLE" + ".DBC_TABLE_ID = " + adhoc_baseinfo_db
					+ "." + "TAP_C_DBC_COLUMN" + ".DBC_TABLE_ID ";
			sql = sql + " Where BIZ_ENTITY_ID = ?";
				dLocal.executeQuery(sql, Arrays.asList(new String[] {entityId}));
				while (dLocal.next())
				{
					// Upper-casing the id makes the map key independent of how the atom id was
					// stored. A later row with the same id overwrites the earlier one.
					String biz_atom_id = dLocal.getString(1).toUpperCase();
					String biz_atom_default_value = dLocal.getString(2);
					String biz_atom_default_value_type = dLocal.getString(3);
					String biz_atom_value = dLocal.getString(4);

					if (biz_atom_default_value_type.equals("03"))
					{
						map.put("_" + biz_atom_id, biz_atom_value);
					} else
					{
						map.put("_" + biz_atom_id, biz_atom_default_value);
					}
				}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return map;
	}

	/**
	 * Stores the new order-by fragment, or SQL null for an empty list, and then rebuilds the
	 * content. The ordered atom ids are passed to updateBizEntityContent so the rebuild uses them
	 * instead of the old order by. For example, a1 "+" and a2 "-" give biz_order_by "<a1 +>,<a2
	 * ->" and orderBF ",'a1','a2'".
	 */
	public int updateOrderAtom(String entityId, List orderList, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		int intResult = 0;
		String update;
		update = "";
		HashMap tMap;
		String atomId, orderDirect;
		StringBuffer atomBF = new StringBuffer("");
		StringBuffer orderBF = new StringBuffer("");
		try {
			//Update biz_entity_content
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			if (orderList != null && orderList.size() > 0) {
				for (int i = 0; i < orderList.size(); i++) {
					tMap = (HashMap) orderList.get(i);
					atomId = (String) tMap.get("atomId");
					orderDirect = (String) tMap.get("orderDirect");

					// The comma comes before every id, the first included, because
					// updateBizEntityContent appends orderBF straight after the ids it already
					// holds.
					orderBF.append(",");
					if (i > 0) {
						atomBF.append(",");
					}
					atomBF.append(BizUtil.getOrderRegExAtom(atomId, orderDirect));
					// Inner quotes are doubled so each id stays a single literal inside the IN
					// list of the rebuild.
					orderBF.append(new StringBuffer("'").append(atomId.replaceAll("'", "''")).append("'").toString());
				}
				update = new StringBuffer("update ").append(adhoc_nouse_db).append(".").append(
						"TAP_C_INFO_BIZ_ENTITY").append(" ").append("set biz_order_by=? ").append(
						"where biz_entity_id=?").toString();
				dLocal.executeUpdate(update, Arrays.asList(new String[] {atomBF.toString(), entityId}));
			} else {
				update = new StringBuffer("update ").append(adhoc_nouse_db).append(".").append(
						"TAP_C_INFO_BIZ_ENTITY").append(" set biz_order_by=null where biz_entity_id=?").toString();
				dLocal.executeUpdate(update, Arrays.asList(new String[] {entityId}));
			}

			updateBizEntityContent(entityId, null, null, orderBF, null, adhoc_baseinfo_db, adhoc_nouse_db);

			intResult = 1;
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return intResult;
	}

	/**
	 * Nothing is stored except the rebuilt content, whose where clause becomes exactly the given
	 * join pairs. The method returns 1, and a BIZException from the rebuild goes to the caller
	 * unchanged.
	 */
	public int updateJoinRelation(String entityId, List joinList, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		int intResult = 0;
		try {

			updateBizEntityContent(entityId, joinList, null, null, null, adhoc_baseinfo_db, adhoc_nouse_db);

			intResult = 1;
		} catch (BIZException e) {
			throw e;
		}

		return intResult;
	}

	/**
	 * 得到元子信息
	 *
	 * @throws BIZException
	 */
	public HashMap getAtomInfo(String atomId, String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		List tableV = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// a.DBC_TABLE_ID 为业务元子获取表维度
			query = new StringBuffer(
					"select BIZ_ATOM_ID,BIZ_ATOM_DESC,a.DBC_TABLE_ID ,DBC_TABLE_NAME,DBC_TABLE_DESC,DBC_COLUMN_NAME ,a.DBC_COLUMN_ID ,DBC_DATABASE_NAME ,BIZ_ATOM_NAME ,BIZ_ATOM_DEFINE ,BIZ_ATOM_TYPE ,BIZ_ATOM_EXPRESSION from ")
					.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM").append(
							" a").append(" left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_COLUMN").append(" b on (a.dbc_column_id=b.dbc_column_id) ")
					.append(" left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_TABLE").append(" c on (b.dbc_table_id=c.dbc_table_id) ")
					.append("where biz_atom_id=? ").append("order by 1").toString();
			// The left joins keep computed atoms that have no column or table, with those fields
			// null. Only the first row is returned, and null comes back when the atom id is
			// unknown.
			tableV = dLocal.getResultList(query, Arrays.asList(new String[] {atomId}));
			if (tableV != null && !tableV.isEmpty()) {
				return (HashMap) tableV.get(0);
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return null;
	}

	/**
	 * 得到实体映射元子表信息
	 *
	 * @throws BIZException
	 */
	public List getEntityMapAtomInfo(String bizEntityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		List retList = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Opens its own connection and returns every mapped field of the entity, with no
			// narrowing to one atom.
			retList = getEntityMapAtomInfo(bizEntityId, null, dLocal, adhoc_baseinfo_db, adhoc_nouse_db);
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			dLocal.removeDB();
		}
		return retList;
	}

	/**
	 * 得到实体映射元子表信息
	 *
	 * @throws BIZException
	 */
	private List getEntityMapAtomInfo(String bizEntityId, String atomId, DBQueryEngine dLocal,
			String adhoc_baseinfo_db, String adhoc_nouse_db) throws BIZException {
		String query = "";
		List retList = null;
		try {
			//查询实体-映射字段关联信息
			query = new StringBuffer(
					"select a.BIZ_ATOM_ID,BIZ_ATOM_DESC,BIZ_ATOM_NAME,BIZ_ATOM_TYPE,BIZ_ATOM_DEFINE,BIZ_ATOM_EXPRESSION,BIZ_ATOM_ORDER ,drill_entity_id ,biz_entity_name as drill_entity_name ,drill_target ,next_action ,c.dbc_table_name ,c.dbc_table_desc ,d.dbc_column_name ,d.dbc_column_id from ")
					.append(adhoc_nouse_db).append(".").append("TAP_C_INFO_BIZ_MAP").append(
							" a ").append("left join ").append(adhoc_nouse_db).append(".").append(
							"TAP_C_INFO_BIZ_ENTITY").append(" e on (a.drill_entity_id=e.biz_entity_id)")
					.append(",").append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
					.append(" b ").append("left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_TABLE").append(" c on (b.dbc_table_id=c.dbc_table_id) ")
					.append("left join ").append(adhoc_baseinfo_db).append(".").append(
							"TAP_C_DBC_COLUMN").append(" d on (b.dbc_column_id=d.dbc_column_id) ")
					.append("where a.biz_atom_id=b.biz_atom_id ").append("and a.biz_entity_id=? ").toString();
			// The condition a.biz_atom_id=b.biz_atom_id drops mappings whose atom is missing from
			// the atom table. Drill entity, table and column come through left joins and may be
			// null. A non-empty atomId narrows the result to one field.
			List params = new ArrayList(Arrays.asList(new String[] {bizEntityId}));
			if (atomId != null && atomId.trim().length() > 0) {
				query = new StringBuffer(query).append(" and a.biz_atom_id=? ").toString();
				params.add(atomId);
			}
			query = new StringBuffer(query).append("order by a.biz_atom_order ").toString();
			retList = dLocal.getResultList(query, params);
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		}
		return retList;
	}

	/**
	 * 得到实体基本信息
	 *
	 * @throws BIZException
	 */
	public HashMap getEntityBasicInfo(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		// Wraps the id in a one-element list and returns the first row, or null when nothing
		// matches.
		Vector tV = new Vector();
		tV.add(entityId);
		List retList = getEntityBasicInfo(tV, adhoc_baseinfo_db, adhoc_nouse_db);
		if (retList != null && retList.size() > 0) {
			return (HashMap) retList.get(0);
		}
		return null;
	}

	/**
	 * 得到实体基本信息
	 *
	 * @throws BIZException
	 */
	public List getEntityBasicInfo(List entityIdList, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		try {

			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			StringBuffer sqlInBF = StringUtil.toSqlInString(entityIdList);
			// The type and sql type tables are joined through the where clause, so an entity whose
			// type or sql type has no lookup row is not returned. TAP_C_DB is left joined, so an
			// entity without a matching database row still comes back, with DB_IP null.
			query = new StringBuffer("select BIZ_ENTITY_ID,BIZ_ENTITY_NAME,BIZ_ENTITY_TYPE_DESC,BIZ_ENTITY_CONTENT ,a.BIZ_ENTITY_TYPE ,b.BIZ_ENTITY_TYPE_DESC ,QUERY_TYPE_ID,FILTER_DISPLAY_TYPE_ID,RESULT_TYPE_ID,PAGING_FLAG,ROW_PERPAGE,DATASET_TYPE_ID ,RESULT_TITLE ,COL_PERROW ,FILTER_COL_PERROW ,a.BIZ_SQL_TYPE BIZ_SQL_TYPE ,BIZ_SQL_NAME ,a.DB_ID ,DB_IP from ").append(
					adhoc_nouse_db).append(".").append("TAP_C_INFO_BIZ_ENTITY").append(" a ")
					.append("left join ").append(adhoc_baseinfo_db).append(".").append("TAP_C_DB")
					.append(" d on (a.DB_ID=d.DB_ID) ").append(",").append(adhoc_baseinfo_db).append(".")
					.append("TAP_C_ENTITY_TYPE").append(" b ").append(",").append(adhoc_baseinfo_db)
					.append(".").append("TAP_C_SQL_TYPE").append(" c ").append(
							"where a.BIZ_ENTITY_TYPE=b.BIZ_ENTITY_TYPE ").append("and a.BIZ_SQL_TYPE=c.BIZ_SQL_TYPE ")
					.append("and biz_entity_id in (").append(sqlInBF.toString()).append(") ").append(
							"order by 1").toString();
			return dLocal.getResultList(query);
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
	}

	/**
	 * 得到实体中两个元子间的关联关系
	 *
	 * @throws BIZException
	 */
	public List getEntityJoinRelation(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		Vector retV = null;
		DBQueryEngine dLocal = null;
		String query = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查询实体对应的条件/关联字段
			query = new StringBuffer("select biz_entity_content from ").append(adhoc_nouse_db).append(".")
					.append("TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=? ")
					.append("and biz_sql_type<>'").append("01").append("'").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
			if (dLocal.next()) {
				String bizEntityContent = dLocal.getString(1);
				SqlAnalyze sqlAnalyze = new SqlAnalyze();
				// The join pairs are parsed out of the stored where clause. Each pair runs one
				// query for the two atoms' column and table data, and pairs that resolve to no
				// rows are skipped. The result is null when the entity is missing, has no pairs,
				// or no pair resolves.
				String whereStr = sqlAnalyze.genWhereClause(bizEntityContent);
				List whereList = sqlAnalyze.genWhere(whereStr);
				if (whereList == null || whereList.isEmpty()) {
					return null;
				}
				for (int i = 0; i < whereList.size(); i++) {
					List conList = (List) whereList.get(i);
					String leftAtom = (String) conList.get(0);
					String rightAtom = (String) conList.get(1);
					query = new StringBuffer(
							"select BIZ_ATOM_ID,BIZ_ATOM_DESC,DBC_TABLE_NAME,DBC_TABLE_DESC,DBC_COLUMN_NAME ,a.DBC_COLUMN_ID ,DBC_DATABASE_NAME from ")
							.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
							.append(" a").append(",").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_DBC_COLUMN").append(" b").append(",").append(adhoc_baseinfo_db)
							.append(".").append("TAP_C_DBC_TABLE").append(" c ").append(
									"where biz_atom_id in ('").append(leftAtom).append("','").append(rightAtom)
							.append("') ").append("and a.dbc_column_id=b.dbc_column_id ").append(
									"and b.dbc_table_id=c.dbc_table_id ").append("order by 1").toString();
					List retList = dLocal.getResultList(query);
					if (retList == null || retList.isEmpty()) {
						continue;
					}
					if (retV == null) {
						retV = new Vector();
					}
					retV.add(retList);
				}
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return retV;
	}

	/**
	 * 得到实体排序字段信息
	 *
	 * @throws BIZException
	 */
	public List getEntityOrderAtomInfo(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		List orderV = null;
		StringBuffer sqlInBF = new StringBuffer("");
		String bizOrderBy = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查找排序信息
			query = new StringBuffer("select biz_order_by from ").append(adhoc_nouse_db).append(".")
					.append("TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=?").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
			if (dLocal.next()) {
				bizOrderBy = dLocal.getString(1);
				// An empty order by returns null rather than an empty list.
				if (bizOrderBy.trim().length() == 0) {
					return orderV;
				}
				//排序元子列表
				SqlAnalyze sqlAnalyze = new SqlAnalyze();
				List orderAtomList = sqlAnalyze.getAtoms(bizOrderBy);
				if (orderAtomList != null) {
					for (int j = 0; j < orderAtomList.size(); j++) {
						String orderAtom = (String) orderAtomList.get(j);
						if (j > 0) {
							sqlInBF.append(",");
						}
						sqlInBF.append(new StringBuffer("'").append(orderAtom).append("'").toString());
					}
				} else {
					return orderV;
				}

				//查询实体排序字段关联信息
				query = new StringBuffer(
						"select BIZ_ATOM_ID,BIZ_ATOM_DESC,DBC_TABLE_NAME,DBC_TABLE_DESC,DBC_COLUMN_NAME ,a.DBC_COLUMN_ID from ")
						.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
						.append(" a").append(" inner join ").append(adhoc_baseinfo_db).append(".").append(
								"TAP_C_DBC_COLUMN").append(" b on (a.dbc_column_id=b.dbc_column_id)")
						.append(" inner join ").append(adhoc_baseinfo_db).append(".").append(
								"TAP_C_DBC_TABLE").append(" c on (b.dbc_table_id=c.dbc_table_id) ")
						.append("where biz_atom_id in (").append(sqlInBF.toString()).append(")").toString();
				// The inner joins drop computed atoms that have no column or table, so those never
				// appear in the result.
				orderV = dLocal.getResultList(query);
				if (orderV == null) {
					return orderV;
				}
				for (int i = 0; i < orderV.size(); i++) {
					HashMap tMap = (HashMap) orderV.get(i);
					String atomId = (String) tMap.get("BIZ_ATOM_ID");
					// The direction is found by searching the stored order-by text for the
					// placeholder BizUtil builds with "+", then with "-". Neither match gives "",
					// and the map rows from getResultList are updated in place.
					if (bizOrderBy.indexOf(BizUtil.getOrderRegExAtom(atomId, "+")) >= 0) {
						tMap.put("ORDER_DIRECT", "+");
					} else if (bizOrderBy.indexOf(BizUtil.getOrderRegExAtom(atomId, "-")) >= 0) {
						tMap.put("ORDER_DIRECT", "-");
					} else {
						tMap.put("ORDER_DIRECT", "");
					}
				}
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return orderV;
	}

	/**
	 * 得到实体分组字段信息
	 *
	 * @throws BIZException
	 */
	public List getEntityGroupAtomInfo(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		List groupV = null;
		StringBuffer sqlInBF = new StringBuffer("");
		String bizGroupBy = "";
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查找分组信息
			query = new StringBuffer("select biz_group_by from ").append(adhoc_nouse_db).append(".").append(
					"TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=?").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
			if (dLocal.next()) {
				bizGroupBy = dLocal.getString(1);
				if (bizGroupBy.trim().length() == 0) {
					return groupV;
				}
				SqlAnalyze sqlAnalyze = new SqlAnalyze();
				// Group atoms are resolved the same way as order atoms, through inner joins, but
				// the rows get no direction. A group by that is empty or null yields null.
				List groupAtomList = sqlAnalyze.getAtoms(bizGroupBy);
				if (groupAtomList != null) {
					for (int j = 0; j < groupAtomList.size(); j++) {
						String groupAtom = (String) groupAtomList.get(j);
						if (j > 0) {
							sqlInBF.append(",");
						}
						sqlInBF.append(new StringBuffer("'").append(groupAtom).append("'").toString());
					}

					query = new StringBuffer(
							"select BIZ_ATOM_ID,BIZ_ATOM_DESC,DBC_TABLE_NAME,DBC_TABLE_DESC,DBC_COLUMN_NAME ,a.DBC_COLUMN_ID from ")
							.append(adhoc_baseinfo_db).append(".").append("TAP_C_INFO_BIZ_ATOM")
							.append(" a").append(" inner join ").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_DBC_COLUMN").append(" b on (a.dbc_column_id=b.dbc_column_id)")
							.append(" inner join ").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_DBC_TABLE").append(" c on (b.dbc_table_id=c.dbc_table_id) ")
							.append("where biz_atom_id in (").append(sqlInBF.toString()).append(")")
							.toString();
					groupV = dLocal.getResultList(query);
				}
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return groupV;
	}

	/**
	 * 获取实体表清单
	 *
	 * @throws BIZException
	 */
	public List getEntityTableList(String entityId, String adhoc_baseinfo_db, String adhoc_nouse_db)
			throws BIZException {
		DBQueryEngine dLocal = null;
		String query = "";
		List resultV = null;
		List atomList = null;
		StringBuffer sqlBF = new StringBuffer("");
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			//查找实体内容及排序字段
			query = new StringBuffer(
					"select biz_entity_content ,biz_order_by from ").append(adhoc_nouse_db).append(".")
					.append("TAP_C_INFO_BIZ_ENTITY").append(" ").append("where biz_entity_id=? ")
					.append("and biz_sql_type<>'").append("01").append("'").toString();
			dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
			if (dLocal.next()) {
				String entityContent = dLocal.getString(1);
				String orderBy = dLocal.getString(2);
				SqlAnalyze sqlAnalyzer = new SqlAnalyze();
				// Content and order by are joined without a separator before parsing. Group by is
				// not read, and filter atoms are added just below.
				atomList = sqlAnalyzer
						.getAtoms(entityContent + orderBy);
				query = new StringBuffer("select biz_atom_id from ").append(adhoc_nouse_db).append(".").append(
						"TAP_C_INFO_BIZ_ENTITY_LIMIT").append(" ").append("where biz_entity_id=?").toString();
				dLocal.executeQuery(query, Arrays.asList(new String[] {entityId}));
				while (dLocal.next()) {
					// A filter atom is added only if it is not already listed, which keeps the IN
					// list free of repeats.
					if (!atomList.contains(dLocal.getString(1))) {
						atomList.add(dLocal.getString(1));
					}
				}
				sqlBF = StringUtil.toSqlInString(atomList);

				// With no atoms at all the table query is skipped and null is returned. Otherwise
				// the subquery returns each table holding any of the atoms once.
				if (sqlBF.length() > 0) {
					//查询实体表
					query = new StringBuffer(
							"select DBC_TABLE_ID,DBC_TABLE_NAME,DBC_TABLE_DESC,DBC_DATABASE_NAME from ")
							.append(adhoc_baseinfo_db).append(".").append("TAP_C_DBC_TABLE")
							.append(" ").append("where dbc_table_id in ").append("(select distinct dbc_table_id ").append(
									"from ").append(adhoc_baseinfo_db).append(".").append(
									"TAP_C_INFO_BIZ_ATOM").append(" ").append("where biz_atom_id in ").append(
									"(").append(sqlBF.toString()).append("))").toString();
					resultV = dLocal.getResultList(query);
				}
			}
		} catch (QueryException e) {
			logger.error(e);
			throw new BIZException(e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return resultV;
	}
}
