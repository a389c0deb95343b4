/*
 * Integration tests of ad-hoc business entities. Entities are added and reordered through posts to
 * /adhoc/entity.do and checked by reading the stored rows; AdhocEntityDAO is called directly to
 * set filters and joins and to generate SQL, which is run against real data. The setup creates an
 * orders and a targets table, registers their tables, columns and atoms in B, and gives role
 * et_role one dimension value. Every test shares one server and database, so each uses its own
 * entity id and user.
 */
package com.pribedex.engine.adhoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.adhoc.dao.AdhocEntityDAO;
import com.pribedex.engine.adhoc.ui.servlet.AdHocDelCacheInfoServlet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdhocEntityTest {
	/**
	 * B holds the table, column and atom definitions written in setup; N holds the stored
	 * entities, maps and filters. Both go to every DAO call.
	 */
	private static final String B = "adhoc_baseinfo_db", N = "adhoc_nouse_db";

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		WebTestSupport.sql("CREATE DATABASE adhoc_et");
		WebTestSupport.sql("CREATE TABLE adhoc_et.orders (region VARCHAR(20), amount INTEGER)");
		// Two north rows (100 and 7) and one south row (20); the counts and amounts asserted below
		// rest on these three.
		WebTestSupport.sql("INSERT INTO adhoc_et.orders VALUES ('north', 100), ('south', 20), ('north', 7)");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_DBC_TABLE VALUES ('ET_T', 'orders', 'Orders', 'dw-adhoc_et', '1')");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_DBC_COLUMN VALUES ('ET_C1', 'ET_T', 'region', 'char'), ('ET_C2', 'ET_T', 'amount', 'NUMERIC')");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_INFO_BIZ_ATOM (BIZ_ATOM_ID, BIZ_ATOM_DESC, DBC_TABLE_ID, DBC_COLUMN_ID)"
				+ " VALUES ('ET_REGION', 'Region', 'ET_T', 'ET_C1'), ('ET_AMOUNT', 'Amount', 'ET_T', 'ET_C2')");
		// Ties et_role to dimension REGION with the single value south; AtomUtil.getDimId turns
		// column region into REGION.
		WebTestSupport.sql("INSERT INTO TAP_C_ROLE_DIM_VALUE VALUES ('et_role', 'REGION', 'south')");
		WebTestSupport.sql("CREATE TABLE adhoc_et.targets (area VARCHAR(20), goal INTEGER)");
		// The doubled quote is SQL escaping, so the stored area is O'Brien Road with one quote,
		// which the quote tests search for.
		WebTestSupport.sql("INSERT INTO adhoc_et.targets VALUES ('O''Brien Road', 50), ('north', 90)");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_DBC_TABLE VALUES ('ET_T2', 'targets', 'Targets', 'dw-adhoc_et', '1')");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_DBC_COLUMN VALUES ('ET_C3', 'ET_T2', 'area', 'char'), ('ET_C4', 'ET_T2', 'goal', 'NUMERIC')");
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_INFO_BIZ_ATOM (BIZ_ATOM_ID, BIZ_ATOM_DESC, DBC_TABLE_ID, DBC_COLUMN_ID)"
				+ " VALUES ('ET_AREA', 'Area', 'ET_T2', 'ET_C3'), ('ET_GOAL', 'Goal', 'ET_T2', 'ET_C4')");
		// These atoms have an expression instead of a column: a literal, and aggregates over an
		// orders atom and a targets atom.
		WebTestSupport.sql("INSERT INTO " + B + ".TAP_C_INFO_BIZ_ATOM (BIZ_ATOM_ID, BIZ_ATOM_DESC, BIZ_ATOM_EXPRESSION) VALUES"
				+ " ('ET_LABEL', 'Label', '''Orders'''), ('ET_TOTAL', 'Total', 'sum($A{ET_AMOUNT})'), ('ET_TOP', 'Top goal', 'max($A{ET_GOAL})')");
	}

	/** Adds an entity of both atoms over the orders table, filtered by region, sorted by amount. */
	private static String addEntity(WebTestSupport web, String id) throws Exception {
		// Repeated names such as bizMap and bizGroupBy are sent as separate pairs, so the action
		// gets several values for them.
		return web.post("/adhoc/entity.do", "method", "addEntity", "entityId", id, "entityName", "Orders", "entityType", "01",
				"sqlType", "00", "bizMap", "ET_REGION", "bizMap", "ET_AMOUNT", "tableId", "ET_T", "bizFilter", "ET_REGION",
				"bizOrderBy", "+ET_AMOUNT", "bizGroupBy", "ET_REGION", "bizGroupBy", "ET_AMOUNT", "dbServer", "1",
				"queryType", "00", "limitType", "01", "resultType", "01", "colPerRow", "2", "app_id", "adhoc", "module_id", "entity");
	}

	private static HashMap filter(String atomId, String limitType) {
		HashMap m = new HashMap();
		m.put("atomId", atomId);
		m.put("limitType", limitType);
		m.put("atomOrder", "01");
		return m;
	}

	private static List rows(String sql) throws Exception {
		return WebTestSupport.sql(sql);
	}

	@Test
	public void entityAndItsSortOrderAreStoredAndLogged() throws Exception {
		WebTestSupport web = new WebTestSupport();
		// The sign-in puts user and role in this instance's session, which lets the log rows be
		// counted by USER_ID below.
		web.post("/signIn", "userId", "et_user", "roleId", "et_role");
		assertTrue(addEntity(web, "ET_E1").contains("<td id=\"addResult\">1</td>"));
		HashMap e = (HashMap) rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY WHERE BIZ_ENTITY_ID = 'ET_E1'").get(0);
		// Atoms and table are stored as $A{...} and $T{...} placeholders, and "+ET_AMOUNT" is
		// stored as "$A{ET_AMOUNT} asc".
		assertEquals("select $A{ET_REGION},$A{ET_AMOUNT} from $T{ET_T}", e.get("BIZ_ENTITY_CONTENT"));
		assertEquals("$A{ET_AMOUNT} asc", e.get("BIZ_ORDER_BY"));
		assertEquals("2", e.get("COL_PERROW"));
		assertEquals(2, rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_MAP WHERE BIZ_ENTITY_ID = 'ET_E1'").size());
		assertEquals("Region", ((HashMap) rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY_LIMIT WHERE BIZ_ENTITY_ID = 'ET_E1'").get(0)).get("BIZ_ATOM_DESC"));

		// The second entry has a blank atom id; the page checked next orders by region desc alone.
		String page = web.post("/adhoc/entity.do", "method", "updateOrderAtom", "entityId", "ET_E1", "orderCount", "2",
				"atomId0", "ET_REGION", "orderDirect0", "-", "atomId1", "", "orderDirect1", "+");
		assertTrue(page.contains("<td id=\"updateResult\">1</td>"));
		assertTrue(web.post("/adhoc/adhoc.jsp?entityId=ET_E1").contains("order by adhoc_et.orders.region desc</code>"));
		// One add and one order update by et_user are expected to leave exactly two log rows of
		// these types.
		assertEquals(2, rows("SELECT * FROM TAP_L_OPER_LOG WHERE USER_ID = 'et_user' AND OPER_TYPE IN ('06', '03')").size());
		assertTrue(web.post("/adhoc/entity.do", "method", "addEntity", "entityName", "no id").contains("id=\"error\""));
	}

	@Test
	public void generatedSqlRunsAndFilterValuesNarrowIt() throws Exception {
		addEntity(new WebTestSupport(), "ET_E2");
		AdhocEntityDAO dao = new AdhocEntityDAO();
		// With no filter values all three orders rows come back, and testEntitySql answers 1 for
		// this SQL.
		String sql = dao.generateSqlInstance("ET_E2", null, "et_role", B, N);
		assertEquals(3, rows(sql).size());
		assertEquals(1, dao.testEntitySql(sql));

		// With only _ET_REGION set to north, the two north rows remain, so the amount filter
		// without a value narrows nothing.
		dao.updateLimitAtom("ET_E2", new ArrayList(Arrays.asList(filter("ET_REGION", "01"), filter("ET_AMOUNT", "07"))), B, N);
		HashMap values = new HashMap();
		values.put("_ET_REGION", "north");
		assertEquals(2, rows(dao.generateSqlInstance("ET_E2", values, "et_role", B, N)).size());
		// Of the north amounts 100 and 7, only 100 is expected to pass once this amount value is
		// set.
		values.put("_ET_AMOUNT", "'10','200'");
		assertEquals(Arrays.asList("100"), amounts(dao.generateSqlInstance("ET_E2", values, "et_role", B, N)));

		// The amount filter is replaced; with an empty region value the expected result is the
		// role's south row, amount 20.
		dao.updateLimitAtom("ET_E2", new ArrayList(Arrays.asList(filter("ET_REGION", "06"))), B, N);
		values.remove("_ET_AMOUNT");
		values.put("_ET_REGION", "");
		assertEquals(Arrays.asList("20"), amounts(dao.generateSqlInstance("ET_E2", values, "et_role", B, N)));
	}

	/**
	 * getResultList keys rows by upper-case label and gives trimmed strings, so the amount column
	 * is read as "AMOUNT" with values such as "100".
	 */
	private static List amounts(String sql) throws Exception {
		List list = new ArrayList();
		for (Object row : rows(sql)) {
			list.add(((HashMap) row).get("AMOUNT"));
		}
		return list;
	}

	@Test
	public void quotesInEntityTextAreStoredAndExpressionAtomsKeepTheirTables() throws Exception {
		WebTestSupport web = new WebTestSupport();
		web.post("/signIn", "userId", "et_quote", "roleId", "et_role");
		String page = web.post("/adhoc/entity.do", "method", "addEntity", "entityId", "ET_E5", "entityName", "O'Brien's orders",
				"entityType", "01", "sqlType", "00", "bizMap", "ET_LABEL", "bizMap", "ET_REGION", "tableId", "ET_T", "queryType", "00",
				"resultType", "01", "colPerRow", "2", "resultTitle", "Orders' label");
		assertTrue(page.contains("<td id=\"addResult\">1</td>"));
		HashMap e = (HashMap) rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY WHERE BIZ_ENTITY_ID = 'ET_E5'").get(0);
		assertEquals("O'Brien's orders", e.get("BIZ_ENTITY_NAME"));
		assertEquals("Orders' label", e.get("RESULT_TITLE"));

		// ET_TOP's expression uses a targets atom, so after this update the stored FROM lists
		// ET_T2 beside ET_T.
		web.post("/adhoc/entity.do", "method", "updateOrderAtom", "entityId", "ET_E5", "orderCount", "2",
				"atomId0", "ET_TOTAL", "orderDirect0", "-", "atomId1", "ET_TOP", "orderDirect1", "+");
		assertEquals("select 'Orders',$A{ET_REGION} from $T{ET_T},$T{ET_T2}", ((HashMap) rows("SELECT * FROM " + N
				+ ".TAP_C_INFO_BIZ_ENTITY WHERE BIZ_ENTITY_ID = 'ET_E5'").get(0)).get("BIZ_ENTITY_CONTENT"));

		// "two" is not a number; Jetty's 500 page is expected, with no add result.
		page = web.post("/adhoc/entity.do", "method", "addEntity", "entityId", "ET_E6", "entityName", "Orders", "entityType", "01",
				"sqlType", "00", "bizMap", "ET_REGION", "tableId", "ET_T", "queryType", "00", "resultType", "01", "colPerRow", "two");
		assertTrue(page.contains("HTTP ERROR 500") && !page.contains("addResult"));
		// Three posts by et_quote (a successful add, an order update and the failed add) are
		// expected to leave two log rows.
		assertEquals(2, rows("SELECT * FROM TAP_L_OPER_LOG WHERE USER_ID = 'et_quote'").size());
	}

	@Test
	public void quotesInFilterValuesAndCommentsStayText() throws Exception {
		new WebTestSupport().post("/adhoc/entity.do", "method", "addEntity", "entityId", "ET_E7", "entityName", "Targets",
				"entityType", "01", "sqlType", "00", "bizMap", "ET_AREA", "bizMap", "ET_GOAL", "tableId", "ET_T2", "queryType", "01");
		AdhocEntityDAO dao = new AdhocEntityDAO();
		HashMap area = filter("ET_AREA", "01");
		// A comment holding an apostrophe is expected back unchanged in BIZ_ATOM_COMMENT.
		area.put("comment", "The area's name");
		dao.updateLimitAtom("ET_E7", new ArrayList(Arrays.asList(area)), B, N);
		assertEquals("The area's name", ((HashMap) rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY_LIMIT WHERE BIZ_ENTITY_ID = 'ET_E7'").get(0)).get("BIZ_ATOM_COMMENT"));
		HashMap values = new HashMap();
		values.put("_ET_AREA", "O'Brien Road");
		assertEquals(Arrays.asList("50"), goals(dao.generateSqlInstance("ET_E7", values, "et_role", B, N)));

		dao.updateLimitAtom("ET_E7", new ArrayList(Arrays.asList(filter("ET_AREA", "05"))), B, N);
		// Under the '05' filter the partial value "O'B" is expected to find only O'Brien Road,
		// goal 50.
		values.put("_ET_AREA", "O'B");
		assertEquals(Arrays.asList("50"), goals(dao.generateSqlInstance("ET_E7", values, "et_role", B, N)));
		dao.updateLimitAtom("ET_E7", new ArrayList(Arrays.asList(filter("ET_AREA", "06"))), B, N);
		// Two quoted items, one with an inner quote, are expected to match both targets rows.
		values.put("_ET_AREA", "'north','O'Brien Road'");
		assertEquals(2, rows(dao.generateSqlInstance("ET_E7", values, "et_role", B, N)).size());
	}

	@Test
	public void anEntityIdWithAQuoteIsSortedShownAndReadBack() throws Exception {
		WebTestSupport web = new WebTestSupport();
		// The single quote in this id goes through storing, ordering, showing, filtering and each
		// read-back below.
		String id = "ET_O'BRIEN";
		addEntity(web, id);
		String page = web.post("/adhoc/entity.do", "method", "updateOrderAtom", "entityId", id, "orderCount", "1",
				"atomId0", "ET_REGION", "orderDirect0", "-");
		assertTrue(page.contains("<td id=\"updateResult\">1</td>"));
		// Here entityId goes in the POST body instead of the query string used in the first test.
		assertTrue(web.post("/adhoc/adhoc.jsp", "entityId", id).contains("order by adhoc_et.orders.region desc</code>"));
		AdhocEntityDAO dao = new AdhocEntityDAO();
		dao.updateLimitAtom(id, new ArrayList(Arrays.asList(filter("ET_REGION", "01"))), B, N);
		HashMap values = new HashMap();
		values.put("_ET_REGION", "south");
		assertEquals(Arrays.asList("20"), amounts(dao.generateSqlInstance(id, values, "et_role", B, N)));
		// getLimitAtom keys each filter by AtomUtil.getAtomParamName, "_" and the upper-case atom
		// id.
		assertEquals("", dao.getLimitAtom(id, B, N).get("_ET_REGION"));
		assertEquals(2, dao.getEntityGroupAtomInfo(id, B, N).size());
		assertEquals("ET_T", ((HashMap) dao.getEntityTableList(id, B, N).get(0)).get("DBC_TABLE_ID"));
		// An entity over one table has no join relation, and null is expected rather than an empty
		// list.
		assertNull(dao.getEntityJoinRelation(id, B, N));
	}

	private static List goals(String sql) throws Exception {
		List list = new ArrayList();
		for (Object row : rows(sql)) {
			list.add(((HashMap) row).get("GOAL"));
		}
		return list;
	}

	@Test
	public void entityPartsAreReadBack() throws Exception {
		WebTestSupport web = new WebTestSupport();
		addEntity(web, "ET_E3");
		AdhocEntityDAO dao = new AdhocEntityDAO();
		assertEquals("", dao.getLimitAtom("ET_E3", B, N).get("_ET_REGION"));
		assertEquals("region", dao.getAtomInfo("ET_REGION", B, N).get("DBC_COLUMN_NAME"));
		assertEquals("ET_REGION", ((HashMap) dao.getEntityLimitAtomInfo("ET_E3", B, N).get(0)).get("BIZ_ATOM_ID"));
		assertEquals(2, dao.getEntityMapAtomInfo("ET_E3", B, N).size());
		assertEquals("localhost", dao.getEntityBasicInfo("ET_E3", B, N).get("DB_IP"));
		assertEquals("+", ((HashMap) dao.getEntityOrderAtomInfo("ET_E3", B, N).get(0)).get("ORDER_DIRECT"));
		assertEquals(2, dao.getEntityGroupAtomInfo("ET_E3", B, N).size());
		assertEquals("ET_T", ((HashMap) dao.getEntityTableList("ET_E3", B, N).get(0)).get("DBC_TABLE_ID"));
		assertNull(dao.getEntityJoinRelation("ET_E3", B, N));

		// Stores one join pair, ET_REGION with ET_AMOUNT.
		dao.updateJoinRelation("ET_E3", Arrays.asList(Arrays.asList("ET_REGION", "ET_AMOUNT")), B, N);
		assertEquals(2, ((List) dao.getEntityJoinRelation("ET_E3", B, N).get(0)).size());
		web.post("/adhoc/entity.do", "method", "updateOrderAtom", "entityId", "ET_E3", "orderCount", "1",
				"atomId0", "ET_AMOUNT", "orderDirect0", "-");
		// The join is checked again after the order and filter updates that follow it.
		dao.updateLimitAtom("ET_E3", new ArrayList(Arrays.asList(filter("ET_REGION", "01"))), B, N);
		assertEquals(2, ((List) dao.getEntityJoinRelation("ET_E3", B, N).get(0)).size());
		assertTrue(dao.generateSqlInstance("ET_E3", null, "et_role", B, N).contains(" where adhoc_et.orders.region=adhoc_et.orders.amount "));
	}

	@Test
	public void startUpClearsTheEntities() throws Exception {
		addEntity(new WebTestSupport(), "ET_E4");
		final HashMap params = new HashMap();
		// Every getAttribute call on the proxy context returns this one map, whatever the name
		// asked for.
		params.put("24", N);
		// Dynamic proxies answer getServletContext and getAttribute; any other call returns null.
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ServletContext.class}, (p, m, a) -> "getAttribute".equals(m.getName()) ? params : null);
		new AdHocDelCacheInfoServlet().init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ServletConfig.class}, (p, m, a) -> "getServletContext".equals(m.getName()) ? context : null));
		// After init, the rows of ET_E4 are expected gone from the entity, map and filter tables
		// of N.
		assertEquals(0, rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY WHERE BIZ_ENTITY_ID = 'ET_E4'").size());
		assertEquals(0, rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_MAP WHERE BIZ_ENTITY_ID = 'ET_E4'").size());
		assertEquals(0, rows("SELECT * FROM " + N + ".TAP_C_INFO_BIZ_ENTITY_LIMIT WHERE BIZ_ENTITY_ID = 'ET_E4'").size());
	}
}
