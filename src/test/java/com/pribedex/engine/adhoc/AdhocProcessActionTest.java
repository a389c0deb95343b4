/*
 * Exercises the ad hoc SQL endpoint against a small seeded database. Each test posts a form to the
 * same action, where the method field chooses between testSql and executeSql, and then checks the
 * returned HTML. The tests cover the titles, row count and cells of a result page. They also cover
 * the messages for failing, empty, missing and star queries, and how select lists become titles.
 */
package com.pribedex.engine.adhoc;

import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdhocProcessActionTest {

	/**
	 * Runs once before any test. Every test reads the tables and rows seeded here, so expected
	 * values such as the row count of 3 depend on them.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		WebTestSupport.sql("CREATE DATABASE adhoc_pt");
		WebTestSupport.sql("CREATE TABLE adhoc_pt.orders (region VARCHAR(20), amount INTEGER)");
		WebTestSupport.sql("INSERT INTO adhoc_pt.orders VALUES ('north', 100), ('south', 20), ('north', 7)");
		WebTestSupport.sql("CREATE TABLE adhoc_pt.moves (ship_from VARCHAR(20), ship_to VARCHAR(20))");
		WebTestSupport.sql("INSERT INTO adhoc_pt.moves VALUES ('Leeds', 'York')");
	}

	@Test
	public void sqlIsTestedThenRunWithItsRowsAndTitles() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String sql = "select region, amount from adhoc_pt.orders order by amount";
		// An empty error cell on the test page counts as a pass; only then is the same SQL
		// executed.
		assertTrue(web.post("/adhoc/process.do", "method", "testSql", "dbServer", "1", "sql", sql).contains("<td id=\"error\"></td>"));
		String page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql", sql);
		assertTrue(page.contains("<span id=\"searchTitles\">REGION, AMOUNT</span>"));
		assertTrue(page.contains("<span id=\"rowCount\">3</span>"));
		// Cells of one row are rendered side by side, so the south row's region and amount appear
		// together.
		assertTrue(page.contains("<td>south</td><td>20</td>"));
	}

	@Test
	public void failingEmptyOrMissingSqlAnswersOnTheTestPage() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql", "select nocol from adhoc_pt.orders");
		// The unknown column is expected back upper-cased inside the error text.
		assertTrue(page.contains("SQL ERROR![") && page.contains("NOCOL"));
		page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql", "select region from adhoc_pt.orders where amount > 1000");
		// A query whose filter matches no order answers with the empty-result message rather than
		// an empty table.
		assertTrue(page.contains("SQL返回空结果！"));
		assertTrue(web.post("/adhoc/process.do", "method", "testSql", "dbServer", "1", "sql", "").contains("NO SQL!"));
		// A select list using * is refused by the test step.
		assertTrue(web.post("/adhoc/process.do", "method", "testSql", "dbServer", "1", "sql", "select * from adhoc_pt.orders").contains("use *!"));
	}

	@Test
	public void sqlKeepsItsCaseAndGroupedOrderedSqlPassesTheTest() throws Exception {
		WebTestSupport web = new WebTestSupport();
		// The literal 'Big' keeps its case in the cells even though titles are upper-cased; only
		// the row with amount 100 passes the filter.
		String page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql",
				"select region, 'Big' as label from adhoc_pt.orders where amount > 50");
		assertTrue(page.contains("<td>Big</td>"));
		String sql = "SELECT region, SUM(amount) AS total FROM adhoc_pt.orders GROUP BY region ORDER BY region";
		assertTrue(web.post("/adhoc/process.do", "method", "testSql", "dbServer", "1", "sql", sql).contains("<td id=\"error\"></td>"));
	}

	@Test
	public void titlesAreTheSelectListWithOrWithoutFrom() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql", "select ship_from, ship_to from adhoc_pt.moves");
		assertTrue(page.contains("<span id=\"searchTitles\">SHIP_FROM, SHIP_TO</span>"));
		assertTrue(page.contains("<td>Leeds</td><td>York</td>"));
		// Without a FROM clause, the whole select item, alias included, becomes the title.
		page = web.post("/adhoc/process.do", "method", "executeSql", "dbServer", "1", "sql", "select 1 as one");
		assertTrue(page.contains("<span id=\"searchTitles\">1 AS ONE</span>"));
	}
}
