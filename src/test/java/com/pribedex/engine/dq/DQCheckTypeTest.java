/*
 * Tests the data-quality check type pages and DQUtilDAO lookups against a database started once
 * per class. Types are added and modified through one form helper whose method field picks add or
 * modify. They are then found with the search action, shown on the edit page, deleted, listed in
 * the stage tree XML and found by the general DQ search. The final test seeds a type and an ETL
 * job directly and checks the option lists and job list the DAO builds at a given viewing time.
 */
package com.pribedex.engine.dq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.dq.dao.DQUtilDAO;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DQCheckTypeTest {
	/**
	 * Far-future viewing time, used where a record must be current.
	 */
	private static final String NOW = "2999-12-31 00:00:00";

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	/**
	 * The template carries a ${T} placeholder and a quoted literal, which the edit page later
	 * shows escaped.
	 */
	private static String add(WebTestSupport web, String method, String id, String name, String stage, String bizTec) throws Exception {
		return web.post("/dq/checkType.do", "method", method, "checkTypeId", id, "checkTypeName", name, "checkTypeDesc", "d " + name,
				"classCd", "1", "stageCd", stage, "bizTecCd", bizTec, "sqlTemplate", "select * from ${T} where c = 'A'", "setting1", "T");
	}

	/**
	 * Name search with the class, stage and bizTec filters left blank.
	 */
	private static String search(WebTestSupport web, String name) throws Exception {
		return web.post("/dq/checkType.do", "method", "search", "searchName", name, "classCd", "", "stageCd", "", "bizTecCd", "");
	}

	@Test
	public void checkTypesAreAddedFoundModifiedAndDeleted() throws Exception {
		WebTestSupport web = new WebTestSupport();
		web.post("/signIn", "userId", "dqt-user", "roleId", "1");
		// Signing in first lets the search list show dqt-user against the added types.
		assertTrue(add(web, "addCheckType", "501", "Ctt null rate", "4", "1").contains("<td id=\"addResult\">1</td>"));
		add(web, "addCheckType", "502", "Ctt key unique", "4", "2");
		// Adding an id already in use answers on the check cell instead of adding, so "Ctt again"
		// is never listed.
		assertTrue(add(web, "addCheckType", "501", "Ctt again", "4", "1").contains("<td id=\"checkResult\">1</td>"));
		// checkId for an unused id gives -1, and an add with an empty id fails.
		assertTrue(web.post("/dq/checkType.do", "method", "checkId", "checkTypeId", "503").contains("<td id=\"checkResult\">-1</td>"));
		assertTrue(web.post("/dq/checkType.do", "method", "addCheckType", "checkTypeId", "", "checkTypeName", "x").contains("<td id=\"addResult\">-1</td>"));
		// The lower-case term "ctt" finds both types.
		String page = search(web, "ctt");
		assertTrue(page.contains("Ctt null rate") && page.contains("Ctt key unique") && page.contains("dqt-user") && !page.contains("Ctt again"));

		add(web, "modCheckType", "502", "Ctt key unique (PK)", "6", "2");
		page = search(web, "ctt");
		assertTrue(page.contains("Ctt key unique (PK)") && page.contains("Data mart"));
		// Modifying 502 leaves two rows with that id.
		assertEquals(2, WebTestSupport.sql("SELECT DQType_ID FROM M07_DQTYPE WHERE DQType_ID = 502").size());
		// The form never sends Result1_Desc, so three rows across 501 and 502 have none.
		assertEquals(3, WebTestSupport.sql("SELECT 1 FROM M07_DQTYPE WHERE DQType_ID IN (501, 502) AND Result1_Desc IS NULL").size());
		page = web.post("/dq/checkType.jsp", "editId", "501");
		// The template's single quotes are HTML-escaped as &#039; inside the textarea.
		assertTrue(page.contains("value=\"modCheckType\"") && page.contains("where c = &#039;A&#039;</textarea>"));
		assertTrue(page.contains("<option value=\"4\" selected>Warehouse database</option>"));

		// Delete accepts repeated checkTypeId values.
		assertTrue(web.post("/dq/checkType.do", "method", "delete", "checkTypeId", "501", "checkTypeId", "502").contains("<td id=\"delResult\">1</td>"));
		assertFalse(search(web, "ctt").contains("Ctt"));
	}

	@Test
	public void dqSearchFindsTypesByName() throws Exception {
		WebTestSupport web = new WebTestSupport();
		add(web, "addCheckType", "511", "Dqs range check", "2", "1");
		// The general DQ search matches the upper-case term and tags each hit with its class,
		// DQ_CHECKTYPE. Limiting the class to DQ_LOG finds none.
		String page = web.post("/dq/search.do", "method", "search", "searchName", "DQS RANGE", "searchClass", "");
		assertTrue(page.contains("<td>Dqs range check</td>") && page.contains("<td>DQ_CHECKTYPE</td>"));
		assertTrue(web.post("/dq/search.do", "method", "search", "searchName", "dqs range", "searchClass", "DQ_LOG").contains("datas (0)"));
	}

	@Test
	public void treeListsTypesOfAStageAndItsLinksListTheirTasks() throws Exception {
		WebTestSupport web = new WebTestSupport();
		add(web, "addCheckType", "521", "Tree biz type", "3", "1");
		add(web, "addCheckType", "522", "Tree tec type", "3", "2");
		// The tree holds only the types for one stage and bizTec code, so 522 with code 2 is
		// absent. Each node links to the given url with the type id and stage, with the & escaped
		// as &amp;.
		String xml = web.post("/dq/getDQCheckTaskXTree", "stage_cd", "3", "bizTec_cd", "1", "url", "/dq/checkTaskList.jsp");
		assertTrue(xml.startsWith("<?xml") && xml.contains("<tree text=\"Tree biz type\" action=\"/dq/checkTaskList.jsp?dqtype_id=521&amp;stage_cd=3\""));
		assertFalse(xml.contains("Tree tec type"));

		// Inserts a task directly so the list reached by the tree link has a row. The second
		// request shows that the list also filters by stage.
		WebTestSupport.sql("INSERT INTO M07_CHECKLIST (DQID, Task_Name, DQType_ID, Start_Dt, End_Dt) VALUES "
				+ "('90521', 'Tree task', 521, TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '" + NOW + "')");
		String page = web.post("/dq/checkTaskList.jsp", "dqtype_id", "521", "stage_cd", "3");
		assertTrue(page.contains("<td>Tree task</td>"));
		assertFalse(web.post("/dq/checkTaskList.jsp", "dqtype_id", "521", "stage_cd", "4").contains("Tree task"));
	}

	@Test
	public void optionListsGiveTheCodeTablesAtTheViewingVersion() throws Exception {
		// The type starts in 2020, so it is listed at the NOW viewing time but not at a 2019 one.
		WebTestSupport.sql("INSERT INTO M07_DQTYPE (DQType_ID, DQType_Name, Start_Dt, End_Dt) VALUES "
				+ "(531, 'Opt type', TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '" + NOW + "')");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB (ETL_JOB_ID, JOB_NAME, ETL_GROUP_ID, START_DT, END_DT) VALUES "
				+ "('OPTJOB1', 'opt_load', 'OPTG', TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '" + NOW + "')");
		DQUtilDAO dao = new DQUtilDAO();
		assertTrue(dao.getDQStageOption("4").contains("<option value=\"4\" selected>Warehouse database</option>"));
		assertTrue(dao.getDQTypeOption("", NOW).contains("<option value=\"531\">Opt type</option>"));
		assertFalse(dao.getDQTypeOption("", "2019-06-01 00:00:00").contains("Opt type"));
		assertTrue(dao.getDQLogStatusOption("").contains("<option value=\"3\">Solved</option>"));
		// The job list filters by group and a name fragment; with both blank it still returns
		// jobs.
		List jobs = dao.getEtlJobList("OPTG", "opt", NOW);
		assertEquals("OPTJOB1", ((HashMap) jobs.get(0)).get("ETL_JOB_ID"));
		assertTrue(dao.getEtlJobList("", "", NOW).size() > 0);
	}
}
