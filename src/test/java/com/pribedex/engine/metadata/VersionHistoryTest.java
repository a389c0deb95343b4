/*
 * Tests the history page and the DAO calls behind it for ETL job versions: listing an object's
 * versions, showing one version, and comparing two with the differing fields marked in red. The
 * setup gives VH_JOB1 and VH_JOB2 two versions each, differing only in OBJ_DESC, and one of
 * VH_JOB2's descriptions holds markup characters. history.jsp receives two startDt values: both
 * empty lists the versions, one filled shows that version, and both filled compares the two.
 */
package com.pribedex.engine.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.metadata.dao.MetadataDAO;
import com.pribedex.engine.metadata.dao.VersionDAO;

import org.junit.BeforeClass;
import org.junit.Test;

public class VersionHistoryTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('VH_JOB1', 'zqhist job', 'loads accounts', 'G', '1985-01-01 00:00:00', '1986-01-01 00:00:00')");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('VH_JOB1', 'zqhist job', 'loads accounts daily', 'G', '1986-01-01 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('VH_JOB2', 'zqhist rejects', 'amount < 0 & code <> \"X\"', 'G', '1987-01-01 00:00:00', '1988-01-01 00:00:00')");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('VH_JOB2', 'zqhist rejects', 'amount <= 0', 'G', '1988-01-01 00:00:00', '2999-12-31 00:00:00')");
	}

	@Test
	public void theHistoryPageListsShowsAndComparesVersions() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/metadata/history.jsp", "objId", "VH_JOB1", "objType", "506", "startDt", "", "startDt", "");
		// Each version is offered as an input whose value starts with its start time.
		assertTrue(page.contains("value=\"1985-01-01 00:00:00") && page.contains("value=\"1986-01-01 00:00:00"));

		page = web.post("/metadata/history.jsp", "objId", "VH_JOB1", "objType", "506", "startDt", "1986-01-01 00:00:00", "startDt", "");
		// A single version has nothing to compare against, so no red is drawn.
		assertTrue(page.contains("<td nowrap>loads accounts daily</td>") && page.indexOf("color=\"red\"") < 0);

		page = web.post("/metadata/history.jsp", "objId", "VH_JOB1", "objType", "506", "startDt", "1985-01-01 00:00:00", "startDt", "1986-01-01 00:00:00");
		// Only the field that differs, OBJ_DESC, has its name in red; OBJ_NAME is the same in both
		// versions and stays plain.
		assertTrue(page.contains("<td nowrap><font color=\"red\"><b>OBJ_DESC</b></font></td>") && page.contains("<td nowrap><b>OBJ_NAME</b></td>"));
	}

	@Test
	public void allClassesRunEveryHistoryMacroOnOneEngine() throws Exception {
		// With an empty type argument, both VH_JOB1 versions are still found.
		assertEquals(2, new VersionDAO().getVerCompareList("VH_JOB1", "").size());
		String html = new MetadataDAO().getVerCompareHtml("VH_JOB1", "", "1985-01-01 00:00:00");
		assertTrue(html.contains("<td nowrap>loads accounts</td>"));
		// Ids and start dates are paired by index, and the later description differs from the
		// earlier one, so it is wrapped in red.
		html = new MetadataDAO().getVerCompareHtml(new String[] {"VH_JOB1", "VH_JOB1"}, new String[] {"1985-01-01 00:00:00", "1986-01-01 00:00:00"}, "");
		assertTrue(html.contains("<td nowrap><font color=\"red\">loads accounts daily</font></td>"));
	}

	@Test
	public void storedMarkupIsShownAsTextAndOneVersionIsShownBesideItself() throws Exception {
		String page = new WebTestSupport().post("/metadata/history.jsp", "objId", "VH_JOB2", "objType", "506", "startDt", "1987-01-01 00:00:00", "startDt", "1988-01-01 00:00:00");
		// The characters <, &, > and the double quote come out as entities inside the red cell, so
		// the stored text is shown as text.
		assertTrue(page.contains("<td nowrap><font color=\"red\">amount &lt; 0 &amp; code &lt;&gt; &quot;X&quot;</font></td>"));
		assertTrue(page.contains("<td nowrap><font color=\"red\">amount &lt;= 0</font></td>"));
		String html = new MetadataDAO().getVerCompareHtml(new String[] {"VH_JOB2"}, new String[] {"1988-01-01 00:00:00"}, "506");
		// Given one version, the same value fills both columns and nothing is marked red.
		assertTrue(html.contains("<td nowrap>amount &lt;= 0</td>\n<td nowrap>amount &lt;= 0</td>") && html.indexOf("red") < 0);
	}
}
