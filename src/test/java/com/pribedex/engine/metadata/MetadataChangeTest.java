/*
 * Tests the change-status counts and change lists of the metadata DAOs over a date range, plus
 * some lookups used with them. The setup places one object of each kind in March 1971, with start
 * and end times chosen so that each lands in a known change type. Each get...ChangeStatus call
 * returns rows of OBJ_TYPE_CD, CHANGE_TYPE and CHANGE_COUNT, and counts flattens those rows into
 * one string for comparison.
 */
package com.pribedex.engine.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.metadata.dao.EtlDAO;
import com.pribedex.engine.metadata.dao.LogicDataModelDAO;
import com.pribedex.engine.metadata.dao.MetadataDAO;
import com.pribedex.engine.metadata.dao.OptionListDAO;
import com.pribedex.engine.metadata.dao.SourceDAO;
import com.pribedex.engine.metadata.dao.TeradataDAO;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class MetadataChangeTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		// in March 1971: source system CH_SS1 added, then renamed; source table CH_ST1 deleted;
		// entity, data file, ETL job and Teradata object added
		WebTestSupport.sql("INSERT INTO M01_SRC_SYS VALUES ('CH_SS1', 'zqchg sys', 'ZQC', '1971-03-02 10:00:00', '1971-03-05 00:00:00')");
		// The split on 03-05 makes CH_SS1 count once as change type 1 and once as type 2 in March,
		// while CH_ST1, which ends on 03-20, counts as type 3.
		WebTestSupport.sql("INSERT INTO M01_SRC_SYS VALUES ('CH_SS1', 'zqchg system', 'ZQC', '1971-03-05 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_MD_OBJECT VALUES ('CH_ST1', '003', 'zqchg table', '', '1971-02-01 00:00:00', '1971-03-20 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_MD_OBJECT VALUES ('CH_EN1', '303', 'zqchg entity', '', '1971-03-10 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M01_MD_OBJECT VALUES ('CH_DF1', '501', 'zqchg file', '', '1971-03-10 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('CH_JOB1', 'zqchg job', '', 'G', '1971-03-11 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('CH_TDO1', 'CH_DB1', 'zqchg_tab', '402', '', '1971-03-12 00:00:00', '2999-12-31 00:00:00')");
		// The database is valid only during 1971, so it is listed for June 1971 and not for June
		// 1972.
		WebTestSupport.sql("INSERT INTO M04_TD_DB VALUES ('CH_DB1', 'ZQCHG_DB', 4, '1971-01-01 00:00:00', '1972-01-01 00:00:00')");
		// M99_ID maps CH_SS1 to the type code that getIDType returns.
		WebTestSupport.sql("INSERT INTO M99_ID VALUES ('CH_SS1', '002')");
	}

	/**
	 * Writes type:change=count for each row, separated by spaces, and trims the trailing space;
	 * the row order is whatever the DAO returns.
	 */
	private static String counts(List rows) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			HashMap row = (HashMap) rows.get(i);
			bf.append(row.get("OBJ_TYPE_CD")).append(":").append(row.get("CHANGE_TYPE")).append("=").append(row.get("CHANGE_COUNT")).append(" ");
		}
		return bf.toString().trim();
	}

	@Test
	public void changesAreCountedAndListedBetweenTwoDates() throws Exception {
		assertEquals("002:1=1 002:2=1 003:3=1", counts(new SourceDAO().getSSChangeStatus("1971-03-01", "1971-03-31")));
		// A range whose start and end are the same day, 03-05, still includes that day, and on it
		// only the type 2 change falls.
		assertEquals("002:2=1", counts(new SourceDAO().getSSChangeStatus("1971-03-05", "1971-03-05")));
		assertEquals("303:1=1", counts(new LogicDataModelDAO().getLDMChangeStatus("1971-03-01", "1971-03-31")));
		assertEquals("402:1=1", counts(new TeradataDAO().getTDOChangeStatus("1971-03-01", "1971-03-31")));
		assertEquals("506:1=1", counts(new EtlDAO().getEtlChangeStatus("1971-03-01", "1971-03-31")));
		assertEquals("501:1=1", counts(new EtlDAO().getDataChangeStatus("1971-03-01", "1971-03-31")));

		List rows = new MetadataDAO().getMetadatChangeList("1971-03-01", "1971-03-31", "0", "", "zqchg", "");
		assertEquals(3, rows.size());
		// With change type 3 as the last argument, the list holds CH_ST1, the one object whose end
		// falls in the range.
		rows = new MetadataDAO().getMetadatChangeList("1971-03-01", "1971-03-31", "", "", "zqchg", "3");
		assertEquals("CH_ST1", ((HashMap) rows.get(0)).get("OBJ_ID"));

		assertEquals("002", new MetadataDAO().getIDType("CH_SS1"));
		// An unknown id gives an empty string rather than null.
		assertEquals("", new MetadataDAO().getIDType("CH_NONE"));
		assertEquals(1, new MetadataDAO().execMacro("SSChgGetStats('1971-03-01', '1971-03-31')"));
		assertTrue(new OptionListDAO().getTDBList("1971-06-01 00:00:00").toString().contains("ZQCHG_DB"));
		assertTrue(new OptionListDAO().getTDBList("1972-06-01 00:00:00").toString().indexOf("ZQCHG_DB") < 0);
		// A TreeSet sorts the codes and drops duplicates, so the comparison does not depend on row
		// order or repeats.
		TreeSet codes = new TreeSet();
		for (Object row : new OptionListDAO().getTDBObjTypeList()) {
			codes.add(((HashMap) row).get("DB_OBJ_TYPE_CD"));
		}
		assertEquals("[402, 405, 406, 407, 408]", codes.toString());
	}
}
