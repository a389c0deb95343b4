/*
 * Drives the version action: adding, listing, deleting, choosing and resetting the version date.
 * Results are read from the editVResult and delVResult cells, where 1 means done and -1 means
 * refused. The second test checks that an id is taken as typed: an id written like a date is
 * refused, and a description containing quote marks is stored as typed.
 */
package com.pribedex.engine.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class VersionActionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	@Test
	public void versionsAreAddedListedDeletedAndChosen() throws Exception {
		WebTestSupport web = new WebTestSupport();
		assertTrue(web.post("/metadata/version.do", "method", "addVersion", "ver_id", "101", "ver_Desc", "first").contains("<td id=\"editVResult\">1</td>"));
		web.post("/metadata/version.do", "method", "addVersion", "ver_id", "102", "ver_Desc", "second");
		String page = web.post("/metadata/version.jsp");
		assertTrue(page.contains("first") && page.contains("second"));

		assertTrue(web.post("/metadata/version.do", "method", "delVersion", "ver_id", "101").contains("<td id=\"delVResult\">1</td>"));
		// An empty id is refused with -1.
		assertTrue(web.post("/metadata/version.do", "method", "delVersion", "ver_id", "").contains("<td id=\"delVResult\">-1</td>"));
		List rows = WebTestSupport.sql("SELECT Version_Id, Version_Date FROM M06_Version WHERE Version_Id IN (101, 102)");
		// Of 101 and 102, only 102 is left.
		assertEquals(1, rows.size());

		String date = (String) ((HashMap) rows.get(0)).get("VERSION_DATE");
		// setVersion takes a version date as the radio value, and the page shows its first 19
		// characters, the date and time to the second.
		page = web.post("/metadata/version.do", "method", "setVersion", "radio", date);
		assertTrue(page.contains("<span id=\"verDate\">" + date.substring(0, 19) + "</span>"));
		// setDefaultVer returns to the open-ended date 2999-12-31 00:00:00.
		page = web.post("/metadata/version.do", "method", "setDefaultVer");
		assertTrue(page.contains("2999-12-31 00:00:00"));
	}

	@Test
	public void aVersionIdIsTakenAsTypedNotWorkedOut() throws Exception {
		WebTestSupport web = new WebTestSupport();
		web.post("/metadata/version.do", "method", "addVersion", "ver_id", "2023", "ver_Desc", "O'Brien's year");
		// If 2024-02 were evaluated as arithmetic it would add id 2022, and deleting 2024-01 would
		// remove 2023; the single remaining row below shows that neither happened.
		assertTrue(web.post("/metadata/version.do", "method", "addVersion", "ver_id", "2024-02", "ver_Desc", "Feb").contains("<td id=\"editVResult\">-1</td>"));
		assertTrue(web.post("/metadata/version.do", "method", "delVersion", "ver_id", "2024-01").contains("<td id=\"delVResult\">-1</td>"));
		assertEquals("[{VERSION_ID=2023, VERSION_DESC=O'Brien's year}]",
				WebTestSupport.sql("SELECT Version_Id, Version_Desc FROM M06_Version WHERE Version_Id BETWEEN 2020 AND 2025").toString());
	}
}
