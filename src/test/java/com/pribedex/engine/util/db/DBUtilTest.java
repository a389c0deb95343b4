/*
 * Runs each public form of DBUtil against one table and two macros: plain statements, macros,
 * same-SQL batches with string parameters, macro batches and queries. Each comes in forms taking a
 * JNDI name, the default data source or a DBQueryEngine. names joins the NAME column, so after
 * each step the table's contents compare as one string. The second test checks that a statement
 * longer than the batch size still runs and is stored whole.
 */
package com.pribedex.engine.util.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pribedex.WebTestSupport;
import com.pribedex.db.DBQueryEngine;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	private static String names(List rows) {
		StringBuffer b = new StringBuffer();
		for (Object row : rows) {
			b.append(((Map) row).get("NAME")).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void publicCallsRunTheirStatements() throws Exception {
		// The default data source's JNDI name comes from com.pribedex.db.DBUtil, a different class
		// from the DBUtil under test here.
		String jndi = com.pribedex.db.DBUtil.getDefaultDSJndi();
		String get = "SEL id, name FROM bt4_util ORDER BY id";
		WebTestSupport.sql("CREATE TABLE bt4_util (id INTEGER, name VARCHAR(20))");
		// The macro takes :id and :name, so exec BT4UtilAdd(2, 'b') inserts one row.
		WebTestSupport.sql("CREATE MACRO BT4UtilAdd (id INTEGER, name VARCHAR(20)) AS (INSERT INTO bt4_util VALUES (:id, :name););");
		WebTestSupport.sql("CREATE MACRO BT4UtilGet AS (" + get + ";);");

		DBUtil.execute(jndi, "INSERT INTO bt4_util VALUES (1, 'a')");
		DBUtil.executeMacro("exec BT4UtilAdd(2, 'b')");
		DBUtil.executeMacro(jndi, "exec BT4UtilAdd(3, 'c')");
		// Each inner list supplies the ? values of one run as strings, and each run reports 1
		// updated row.
		assertArrayEquals(new int[] {1, 1}, DBUtil.executeBatchForSameSql(jndi, "INSERT INTO bt4_util VALUES (?, ?)",
				Arrays.asList(Arrays.asList("4", "d"), Arrays.asList("5", "e"))));
		assertEquals(1, DBUtil.executeMacroBatch(jndi, Arrays.asList("exec BT4UtilAdd(6, 'f')")).length);
		DBQueryEngine engine = DBUtil.createQueryEngine(jndi);
		// One list mixes a macro call and a plain INSERT; both land in the table.
		DBUtil.executeMacroBatchByCount(engine, Arrays.asList("exec BT4UtilAdd(7, 'g')", "INSERT INTO bt4_util VALUES (8, 'h')"));
		DBUtil.destoryQueryEngine(engine);
		// By this point ids 1 to 8 have been inserted, one by each form above, giving a to h.
		assertEquals("a b c d e f g h", names(DBUtil.executeQuery(get)));
		DBUtil.execute("DELETE bt4_util WHERE id = 1");

		String all = "b c d e f g h";
		assertEquals(all, names(DBUtil.executeQuery(get)));
		assertEquals(all, names(DBUtil.executeQuery(jndi, get)));
		assertEquals(all, names(DBUtil.executeQueryMacro("exec BT4UtilGet")));
		assertEquals(all, names(DBUtil.executeQueryMacro(jndi, "exec BT4UtilGet")));

		// the forms on an engine of createQueryEngine() run in its transaction, which they leave open
		engine = DBUtil.createQueryEngine();
		assertArrayEquals(new int[] {1}, DBUtil.executeBatchForSameSql(engine, "INSERT INTO bt4_util VALUES (?, ?)",
				Arrays.asList(Arrays.asList("9", "i"))));
		assertEquals(1, DBUtil.executeMacroBatch(engine, Arrays.asList("exec BT4UtilAdd(10, 'j')")).length);
		DBUtil.executeMacro(engine, "exec BT4UtilAdd(11, 'k')");
		DBUtil.execute(engine, "DEL bt4_util WHERE id = 2");
		assertEquals("c d e f g h i j k", names(DBUtil.executeQuery(engine, get)));
		// The rollback undoes rows 9, 10 and 11 and the delete of row 2, so the table is back to b
		// through h.
		engine.rollback();
		assertEquals(all, names(DBUtil.executeQueryMacro(engine, "exec BT4UtilGet")));
		DBUtil.destoryQueryEngine(engine);
		// The forms without an engine or JNDI name leave their rows visible to the next query, so
		// l and m follow h.
		assertArrayEquals(new int[] {1}, DBUtil.executeBatchForSameSql("INSERT INTO bt4_util VALUES (?, ?)",
				Arrays.asList(Arrays.asList("12", "l"))));
		assertEquals(1, DBUtil.executeMacroBatch(Arrays.asList("exec BT4UtilAdd(13, 'm')")).length);
		assertEquals(all + " l m", names(DBUtil.executeQuery(get)));
	}

	/**
	 * The timeout fails the test if the long statement blocks instead of running.
	 */
	@Test(timeout = 30000)
	public void aStatementOverTheBatchSizeRunsAsABatchOfItsOwn() throws Exception {
		WebTestSupport.sql("CREATE TABLE bt20_big (id INTEGER, txt VARCHAR(64000))");
		StringBuffer text = new StringBuffer();
		// 3000 appends of the 20-character phrase make exactly 60000 characters, the length
		// asserted below.
		while (text.length() < 60000) {
			text.append("a long script line; ");
		}
		DBUtil.executeMacroBatch(com.pribedex.db.DBUtil.getDefaultDSJndi(), Arrays.asList(
				"INSERT INTO bt20_big VALUES (1, '" + text + "')", "INSERT INTO bt20_big VALUES (2, 'short')"));
		// Both statements ran: the long text is stored whole, and the short row follows it.
		assertEquals("[{ID=1, L=60000}, {ID=2, L=5}]", DBUtil.executeQuery("SEL id, CHARACTER_LENGTH(txt) AS L FROM bt20_big ORDER BY id").toString());
	}
}
