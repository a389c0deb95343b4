/*
 * Drives the data-quality check log action through its web endpoint. One helper posts the full add
 * form, and another reads the generated id straight from M07_DQLOG; the tests then search, modify,
 * delete and link logs by that id. Each test gives its log names its own prefix, which keeps name
 * searches apart even though all tests share one database started once per class. Results are read
 * from marker cells such as addResult, delResult and setResult, where 1 means success and -1
 * failure.
 */
package com.pribedex.engine.dq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.dq.dao.DQUtilDAO;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DQCheckLogActionTest {
	private static final String LOG = "/dq/checkLog.do";

	private final WebTestSupport web = new WebTestSupport();

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	/**
	 * Posts every field of the add form; only name, transaction date and level vary. An empty
	 * txDate makes the add fail, as logIsRecordedAndModified expects.
	 */
	private String add(String name, String txDate, String level) throws Exception {
		return web.post(LOG, "method", "addCheckLog", "logName", name, "dqIndex", "I1", "dqrFileId", "F1", "submitUser", "alice",
				"submitDept", "DW", "dqOwner", "2", "submitDt", "", "txDate", txDate, "logSrc", "1", "dqLogDesc", "d", "docs", "",
				"workflow", "", "reason", "r", "solutionDesc", "", "outSource", "", "checker", "bob", "logType", "1",
				"logStatus", "1", "logLevel", level, "cycleCd", "1", "stageCd", "4", "solveDate", "", "jobIds", "");
	}

	/**
	 * The name is joined into the SQL as is, so callers pass names without quotes. Only the first
	 * row is read, so names must be unique among inserted logs.
	 */
	private String id(String name) throws Exception {
		List rows = WebTestSupport.sql("SELECT DQLog_ID FROM M07_DQLOG WHERE DQLog_Name = '" + name + "'");
		return (String) ((HashMap) rows.get(0)).get("DQLOG_ID");
	}

	/**
	 * Counts occurrences of s by splitting with limit -1, which keeps trailing empty pieces. For
	 * example, "a,b," split on "," gives 3 pieces, so the count is 2. The argument is a regex; the
	 * checkbox marker contains no special characters.
	 */
	private static int count(String page, String s) {
		return page.split(s, -1).length - 1;
	}

	@Test
	public void logsAreFoundByNameDateAndCodes() throws Exception {
		add("dqlt-find one", "2024-05-01", "1");
		add("dqlt-find two", "2024-05-02", "2");
		String page = web.post(LOG, "method", "search", "searchName", "dqlt-find", "dataDate", "", "logStatus", "",
				"logLevel", "", "logType", "", "classCd", "");
		// Each listed row has one checkbox, so with all filters blank both prefixed logs match.
		assertEquals(2, count(page, "type=\"checkbox\""));
		page = web.post(LOG, "method", "search", "searchName", "dqlt-find", "dataDate", "2024-05-02", "logStatus", "1",
				"logLevel", "2", "logType", "1", "classCd", "1");
		// Narrowing by date and codes leaves only the second log, whose level 2 shows as Warning.
		assertEquals(1, count(page, "type=\"checkbox\""));
		assertTrue(page.contains("dqlt-find two") && page.contains("Warning"));
		// An unparseable date yields an error message and no rows.
		page = web.post(LOG, "method", "search", "searchName", "dqlt-find", "dataDate", "May 2");
		assertTrue(page.contains("Cannot parse") && !page.contains("type=\"checkbox\""));
	}

	@Test
	public void logIsRecordedAndModified() throws Exception {
		assertTrue(add("dqlt-mod", "2024-05-03", "3").contains("<td id=\"addResult\">1</td>"));
		String id = id("dqlt-mod");
		// Only some fields are sent to modCheckLog. The later check finds Reason and Checker NULL,
		// so fields absent from the request are cleared rather than kept.
		String page = web.post(LOG, "method", "modCheckLog", "logId", id, "logName", "dqlt-mod changed", "txDate", "2024-05-04",
				"logStatus", "3", "logLevel", "1", "logType", "2", "solutionDesc", "fixed", "solveDate", "2024-06-01 10:00:00.0");
		assertTrue(page.contains("<td id=\"addResult\">1</td>"));
		// Loads the edit page by id to see the stored values, including status 3 rendered as
		// Solved.
		page = web.post("/dq/checkLog.jsp", "logId", id);
		assertTrue(page.contains("value=\"dqlt-mod changed\"") && page.contains("value=\"2024-05-04\""));
		assertTrue(page.contains("<option value=\"3\" selected>Solved</option>") && page.contains("value=\"2024-06-01 10:00:00.0\""));
		assertEquals(1, WebTestSupport.sql("SELECT 1 FROM M07_DQLOG WHERE DQLog_ID = " + id + " AND Reason IS NULL AND Checker IS NULL").size());
		// An unknown id shows the blank recording form instead.
		assertTrue(web.post("/dq/checkLog.jsp", "logId", "99999").contains("Record a problem"));
		assertTrue(add("dqlt-nodate", "", "1").contains("<td id=\"addResult\">-1</td>"));
	}

	@Test
	public void chosenLogsAreDeleted() throws Exception {
		add("dqlt-del a", "2024-05-05", "1");
		add("dqlt-del b", "2024-05-05", "1");
		add("dqlt-del c", "2024-05-05", "1");
		// The delete action accepts repeated logId values, and the next call shows it also accepts
		// selId.
		String page = web.post(LOG, "method", "delete", "logId", id("dqlt-del a"), "logId", id("dqlt-del b"));
		assertTrue(page.contains("<td id=\"delResult\">1</td>"));
		assertTrue(web.post(LOG, "method", "delete", "selId", id("dqlt-del c")).contains("<td id=\"delResult\">1</td>"));
		assertEquals(0, WebTestSupport.sql("SELECT * FROM M07_DQLOG WHERE DQLog_Name LIKE 'dqlt-del%'").size());
		// Deleting with no ids reports -1.
		assertTrue(web.post(LOG, "method", "delete").contains("<td id=\"delResult\">-1</td>"));
	}

	@Test
	public void logIsTiedToEtlJobAndRun() throws Exception {
		add("dqlt-tie", "2024-05-06", "1");
		String id = id("dqlt-tie");
		// Seeds an ETL job whose validity spans a wide date range, so it is current at the
		// far-future viewing time used below.
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('DQLT_JOB', 'load_crm', '', 'G1', '2000-01-01 00:00:00', '2999-12-31 00:00:00')");
		String page = web.post(LOG, "method", "setErrorEtl", "jobId", "DQLT_JOB", "logId", id, "txDate", "2024-05-06",
				"taskRunTime", "2024-05-07 01:00:00");
		assertTrue(page.contains("<td id=\"setResult\">1</td>"));
		// An empty jobId is refused.
		assertTrue(web.post(LOG, "method", "setErrorEtl", "jobId", "", "logId", id).contains("<td id=\"setResult\">-1</td>"));
		page = web.post(LOG, "method", "setRunResult", "dqId", "DQLT_TASK", "logId", id, "txDate", "2024-05-06",
				"taskRunTime", "2024-05-07 02:00:00");
		assertTrue(page.contains("<td id=\"setResult\">1</td>"));

		page = web.post("/dq/checkLog.jsp", "logId", id);
		assertTrue(page.contains("name=\"jobIds\" value=\"DQLT_JOB\"") && page.contains("<td colspan=\"2\" id=\"jobNames\">load_crm</td>"));
		// Reads the tied jobs at the far-future viewing time. The last entry is the job just set,
		// with its run time returned with a trailing .0 fraction.
		List jobs = new DQUtilDAO().getErrorJobList("2999-12-31 00:00:00", id);
		HashMap last = (HashMap) jobs.get(jobs.size() - 1);
		assertEquals("DQLT_JOB", last.get("ETL_JOB_ID"));
		assertEquals("2024-05-07 01:00:00.0", last.get("TASKRUNTIME"));
		page = web.post(LOG, "method", "search", "searchName", "dqlt-tie");
		// The search page lists the task id and data date recorded by setRunResult.
		assertTrue(page.contains("<td>DQLT_TASK</td><td>2024-05-06</td>"));
	}
}
