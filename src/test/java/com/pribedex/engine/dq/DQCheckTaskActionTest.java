/*
 * Tests the data-quality check task action and DAO against two seeded check types. Type 96001 has
 * a SQL template with ${tab}, ${col} and ${day} placeholders and a result description; type 96002
 * has neither. Each test signs in through /signIn, so the acting user appears in search results
 * and run records, then adds tasks through the form helper. It then searches, modifies,
 * configures, stops, starts, deletes or runs them immediately, checking marker cells in the HTML
 * and rows in M07_CHECKLIST and M07_CHECKRESULT. The last test calls DQCheckTaskDAO directly for
 * result rows, favourites and SQL expansion.
 */
package com.pribedex.engine.dq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.dq.dao.DQCheckTaskDAO;
import com.pribedex.engine.dq.vo.DQCheckTaskVO;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class DQCheckTaskActionTest {
	/**
	 * Shared tail of the seed inserts. It supplies start and end timestamps wide enough for both
	 * types to be valid at the 2999 viewing time, plus the closing parenthesis of the VALUES list.
	 */
	private static final String OUT = "TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '2999-12-31 00:00:00')";

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		WebTestSupport.sql("INSERT INTO M07_DQTYPE (DQType_ID, DQType_Name, Stage_Cd, BizTec_Cd, SQLTemplate, Result1_Desc, Start_Dt, End_Dt)"
				+ " VALUES (96001, 'dqtask null check', 4, 2, 'select count(*) from ${tab} where ${col} is null and d = ${day}', 'Null rows', " + OUT);
		WebTestSupport.sql("INSERT INTO M07_DQTYPE (DQType_ID, DQType_Name, Stage_Cd, BizTec_Cd, Start_Dt, End_Dt) VALUES (96002, 'dqtask other', 6, 1, " + OUT);
	}

	/**
	 * Returns a fresh client signed in as dqtaskUser with role 1. That user appears in search
	 * results and as Run_User of immediate runs.
	 */
	private static WebTestSupport signedIn() throws Exception {
		WebTestSupport web = new WebTestSupport();
		web.post("/signIn", "userId", "dqtaskUser", "roleId", "1");
		return web;
	}

	/** Adds a task through the page's form and returns its id. */
	private static String add(WebTestSupport web, String name, String typeId) throws Exception {
		// The form sets two SQL parameters: a table name, and a value containing a quote. It also
		// names DQTASK_ERR as the temp result table that a later test creates and reads.
		assertTrue(web.post("/dq/checkTask.do", "method", "addTask", "taskName", name, "taskDesc", "d", "checkObjId", "", "checkTypeId", typeId,
				"etlJobId", "", "errorlevel", "1", "intervalCd", "1", "intervalNum", "1", "reclog", "1", "tmpResultTable", "DQTASK_ERR",
				"keepRecords", "10", "keepDays", "7", "sqlparam1", "CUSTOMER", "sqlparam2", "it's").contains("<td id=\"addResult\">1</td>"));
		// Quotes in the name are doubled before the lookup, so names with apostrophes are found.
		// The first matching DQID is returned, so names must be unique.
		return (String) ((HashMap) WebTestSupport.sql("SELECT DQID FROM M07_CHECKLIST WHERE Task_Name = '" + name.replace("'", "''") + "'").get(0)).get("DQID");
	}

	/**
	 * Marker showing that a task's selectable row is on the page.
	 */
	private static String row(String id) {
		return "name=\"dqId\" value=\"" + id + "\"";
	}

	/**
	 * Search with stage, level, eStatus and tmpResult left blank.
	 */
	private static String search(WebTestSupport web, String name, String type, String status) throws Exception {
		return web.post("/dq/checkTask.do", "method", "search", "taskName", name, "taskType", type, "stage", "", "level", "",
				"status", status, "eStatus", "", "tmpResult", "");
	}

	@Test
	public void tasksAreAddedAndFound() throws Exception {
		WebTestSupport web = signedIn();
		String a = add(web, "dqtask-find-A", "96001");
		add(web, "dqtask-find-B", "96002");
		String page = search(web, "dqtask-find", "", "");
		assertTrue(page.contains("dqtask-find-A") && page.contains("dqtask-find-B") && page.contains("dqtaskUser"));
		// Every filter is set. The partial value TASK_ERR still finds the task whose temp table is
		// DQTASK_ERR, and stage 4 shows as Warehouse database.
		page = web.post("/dq/checkTask.do", "method", "search", "taskName", "dqtask-find", "taskType", "96001", "stage", "4", "level", "1",
				"status", "1", "eStatus", "0", "tmpResult", "TASK_ERR");
		assertTrue(page.contains(row(a)) && page.contains("Warehouse database") && !page.contains("dqtask-find-B"));
	}

	@Test
	public void aTaskIsModifiedThroughItsFilledForm() throws Exception {
		WebTestSupport web = signedIn();
		String id = add(web, "dqtask-mod", "96001");
		// Reads the task at the far-future viewing time; the quote in sqlparam2 comes back
		// unchanged.
		DQCheckTaskVO vo = new DQCheckTaskDAO().getDQCheckTaskInfo(id, "2999-12-31 00:00:00", "");
		assertEquals("dqtask null check", vo.getCheckTypeName());
		assertEquals("it's", vo.getSqlparam2());
		// The edit page for an existing task sets its form to modifyTask.
		assertTrue(web.post("/dq/checkTask.jsp", "taskId", id).contains("value=\"modifyTask\""));
		// Modifying with a blank temp table and blank keep fields still succeeds, and the task is
		// then found under its new name and type.
		assertTrue(web.post("/dq/checkTask.do", "method", "modifyTask", "taskId", id, "taskName", "dqtask-mod2", "checkTypeId", "96002",
				"errorlevel", "2", "intervalCd", "2", "intervalNum", "3", "reclog", "0", "tmpResultTable", "", "keepRecords", "", "keepDays", "")
				.contains("<td id=\"addResult\">1</td>"));
		assertTrue(search(web, "dqtask-mod2", "96002", "").contains(row(id)));
	}

	@Test
	public void aQuoteInANameOrUserIdIsKept() throws Exception {
		// Signs in with an apostrophe in the user id, so the test covers quotes in names, in
		// search terms and in the Run_User column.
		WebTestSupport web = new WebTestSupport();
		web.post("/signIn", "userId", "O'Brien", "roleId", "1");
		String id = add(web, "dqtask O'Brien", "96001");
		assertTrue(search(web, "task O'Brien", "96001", "").contains(row(id)));
		assertTrue(web.post("/dq/checkTask.do", "method", "modifyTask", "taskId", id, "taskName", "dqtask O'Brien's", "checkTypeId", "96001",
				"errorlevel", "1", "intervalCd", "1", "intervalNum", "1", "reclog", "1").contains("<td id=\"addResult\">1</td>"));
		assertTrue(search(web, "O'Brien's", "", "").contains(row(id)));
		assertTrue(web.post("/dq/checkTask.do", "method", "immeStart", "dqIds", id, "startDate", "2024-04-01", "endDate", "2024-04-01")
				.contains("<td id=\"istartResult\">1</td>"));
		// The doubled quote is SQL escaping in this check query; the stored Run_User is O'Brien.
		assertEquals(1, WebTestSupport.sql("SELECT Tx_Date FROM M07_CHECKRESULT WHERE DQID = '" + id + "' AND Run_User = 'O''Brien'").size());
	}

	@Test
	public void tasksAreConfiguredStoppedStartedAndDeleted() throws Exception {
		WebTestSupport web = signedIn();
		String a = add(web, "dqtask-run-A", "96001"), b = add(web, "dqtask-run-B", "96001");
		// Configures two tasks at once through a comma-separated dqIds. reclog is sent empty, yet
		// the row check expects RecLog 1, so an empty value leaves the value set at add time.
		// intervalNum 5 lands in Interval_Day.
		assertTrue(web.post("/dq/checkTask.do", "method", "config", "dqIds", a + "," + b, "level", "3", "reclog", "", "intervalCd", "3", "intervalNum", "5")
				.contains("<td id=\"setResult\">1</td>"));
		HashMap row = (HashMap) WebTestSupport.sql("SELECT Error_Level_Cd, RecLog, Interval_Day FROM M07_CHECKLIST WHERE DQID = '" + b + "'").get(0);
		// Joins the three values into one string so a single assertion checks all three columns.
		assertEquals("3 1 5", row.get("ERROR_LEVEL_CD") + " " + row.get("RECLOG") + " " + row.get("INTERVAL_DAY"));

		// Stop takes repeated dqId values. b is then started again, so the page shows a as Stopped
		// and b as Started.
		assertTrue(web.post("/dq/checkTask.do", "method", "stop", "dqId", a, "dqId", b).contains("<td id=\"stopResult\">1</td>"));
		assertTrue(web.post("/dq/checkTask.do", "method", "start", "dqId", b).contains("<td id=\"startResult\">1</td>"));
		String page = search(web, "dqtask-run", "", "");
		assertTrue(page.contains("<td id=\"status" + a + "\">Stopped</td>") && page.contains("<td id=\"status" + b + "\">Started</td>"));
		// Without any dqId, both stop and start answer with the error cell.
		assertTrue(web.post("/dq/checkTask.do", "method", "stop").contains("id=\"error\""));
		assertTrue(web.post("/dq/checkTask.do", "method", "start").contains("id=\"error\""));

		// Deleting a removes only its row; b stays listed.
		assertTrue(web.post("/dq/checkTask.do", "method", "delete", "dqId", a).contains("<td id=\"delResult\">1</td>"));
		page = search(web, "dqtask-run", "", "");
		assertTrue(!page.contains(row(a)) && page.contains(row(b)));
	}

	@Test
	public void anImmediateStartRecordsARunADayAndTheRunsShow() throws Exception {
		WebTestSupport web = signedIn();
		String id = add(web, "dqtask-imme", "96001");
		// The range from 2024-02-28 to 2024-03-01 spans the leap day, giving three runs, one per
		// day.
		assertTrue(web.post("/dq/checkTask.do", "method", "immeStart", "dqIds", id, "startDate", "2024-02-28", "endDate", "2024-03-01")
				.contains("<td id=\"istartResult\">1</td>"));
		assertEquals(3, WebTestSupport.sql("SELECT Tx_Date FROM M07_CHECKRESULT WHERE DQID = '" + id + "' AND Run_User = 'dqtaskUser'").size());
		assertTrue(web.post("/dq/checkTask.do", "method", "immeStart", "dqIds", "").contains("id=\"error\""));
		// An impossible date such as 2024-02-30 makes the immediate start fail with -1.
		assertTrue(web.post("/dq/checkTask.do", "method", "immeStart", "dqIds", id, "startDate", "2024-02-30", "endDate", "2024-03-01")
				.contains("<td id=\"istartResult\">-1</td>"));

		// Gives one run a result value, so the run info page shows it under the type's Result1
		// description.
		WebTestSupport.sql("UPDATE M07_CHECKRESULT SET Result1 = '42' WHERE DQID = '" + id + "' AND Tx_Date = DATE '2024-02-29'");
		String page = web.post("/dq/checkTask.do", "method", "searchRunInfo", "jobId", id, "dataDate", "2024-02-29", "logLevel", "1");
		assertTrue(page.contains("<th>Null rows</th>") && page.contains("<td>42</td>") && page.contains("DQTASK_ERR"));
		// Only the run for the requested data date is listed, and it is marked as an immediate
		// run.
		assertTrue(!page.contains("2024-03-01") && page.contains("Immediate"));
	}

	@Test
	public void theResultRowsFavouritesAndRunSqlOfATask() throws Exception {
		String id = add(signedIn(), "dqtask-calls", "96001");
		DQCheckTaskDAO dao = new DQCheckTaskDAO();
		// Creates the temp result table named in the form: DQID, TX_DATE and TaskRunTime columns
		// plus one data column, CUST_NO, at index 3.
		WebTestSupport.sql("CREATE TABLE DQTASK_ERR (DQID VARCHAR(32), TX_DATE DATE, TaskRunTime TIMESTAMP(0), CUST_NO VARCHAR(10))");
		WebTestSupport.sql("INSERT INTO DQTASK_ERR VALUES ('" + id + "', DATE '2024-01-05', TIMESTAMP '2024-01-06 01:02:03', 'C7')");
		// The run time is passed with a .0 fraction. The list starts with a vector of column names
		// and then holds one vector per row, so CUST_NO and C7 share index 3.
		List rows = dao.getTaskRunResultList("DQTASK_ERR", "2024-01-05", "2024-01-06 01:02:03.0", id);
		assertEquals(2, rows.size());
		assertEquals("CUST_NO", ((Vector) rows.get(0)).get(3));
		assertEquals("C7", ((Vector) rows.get(1)).get(3));

		// Adding a favourite returns 1 the first time, 0 for a duplicate and -1 for an empty user.
		assertEquals(1, dao.addFavorateTask(id, "dqtaskUser"));
		assertEquals(0, dao.addFavorateTask(id, "dqtaskUser"));
		assertEquals(-1, dao.addFavorateTask(id, ""));

		// q maps placeholders to task settings and m maps them to literal values. In the expected
		// SQL, TAB becomes setting 1 (CUSTOMER, from sqlparam1) and DAY becomes the quoted date.
		// ${COL} stays because setting 5 was never filled, and the template comes back
		// upper-cased.
		HashMap q = new HashMap(), m = new HashMap();
		q.put("TAB", "SETTING1");
		q.put("COL", "SETTING5");
		m.put("DAY", "'2024-01-05'");
		assertEquals("SELECT COUNT(*) FROM CUSTOMER WHERE ${COL} IS NULL AND D = '2024-01-05'", dao.getTaskRunSQL(id, "2999-12-31 00:00:00", q, m));
	}
}
