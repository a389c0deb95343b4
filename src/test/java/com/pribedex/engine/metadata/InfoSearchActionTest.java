/*
 * Tests the info search by name across object classes and over time. The setup seeds, under the
 * term zqsearch, two versions of one source system split at 1990, a file object, an object whose
 * validity ended in 1995, and an object in M04_TD_OBJECT. The web search checks the current
 * moment, while getInfoSearchList takes the moment as its third argument.
 */
package com.pribedex.engine.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.metadata.dao.MetadataDAO;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InfoSearchActionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		WebTestSupport.sql("INSERT INTO M01_SRC_SYS VALUES ('IS_SS1', 'zqsearch old name', 'ZQS', '1980-01-01 00:00:00', '1990-01-01 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_SRC_SYS VALUES ('IS_SS1', 'zqsearch system', 'ZQS', '1990-01-01 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_MD_OBJECT VALUES ('IS_DF1', '501', 'ZQSEARCH_FILE', '', '1980-01-01 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_MD_OBJECT VALUES ('IS_ST1', '003', 'zqsearch dropped', '', '1980-01-01 00:00:00', '1995-01-01 00:00:00')");
		WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('IS_TDO1', 'IS_DB1', 'ZQSEARCH_TAB', '402', '', '1980-01-01 00:00:00', '2999-12-31 00:00:00')");
	}

	@Test
	public void searchFindsTheObjectsOfEveryClassValidNow() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/metadata/infoSearch.do", "method", "search", "searchName", "zqsearch", "searchClass", "");
		// An empty searchClass searches every class; the old name and the dropped object have
		// ended by now, which leaves 3.
		assertTrue(page.contains("<td id=\"CURR_MESSAGE\"></td>") && page.contains("datas (3)"));
		assertTrue(page.contains("zqsearch system") && page.contains("ZQSEARCH_FILE") && page.contains("ZQSEARCH_TAB"));

		page = web.post("/metadata/infoSearch.do", "method", "search", "searchName", "zqsearch", "searchClass", "402");
		assertTrue(page.contains("datas (1)") && page.contains("ZQSEARCH_TAB"));
		assertTrue(web.post("/metadata/infoSearch.do", "method", "search", "searchName", "no such zq", "searchClass", "").contains("datas (0)"));
	}

	@Test
	public void anEarlierVersionShowsTheObjectsValidThen() throws Exception {
		List rows = new MetadataDAO().getInfoSearchList("zqsearch", "", "1992-01-01 00:00:00");
		// At 1992 the old name has ended but the dropped object is still valid, so the current
		// system, file, dropped object and table make 4.
		assertEquals(4, rows.size());
		rows = new MetadataDAO().getInfoSearchList("zqsearch", "002", "1990-01-01 00:00:00");
		// At the boundary moment, where the old row's END_DT equals the new row's START_DT, the
		// first row returned is the old name.
		assertEquals("zqsearch old name", ((HashMap) rows.get(0)).get("OBJ_NAME"));
		// One second after the 1995 end time, class 003 finds nothing.
		assertFalse(new MetadataDAO().getInfoSearchList("zqsearch", "003", "1995-01-01 00:00:01").size() > 0);
	}
}
