/*
 * Tests the batch-process web action end to end: loading a CSV file into a table, listing file
 * states, loading zipped model exports into six metadata tables, running a load macro, and
 * downloading a file unchanged. The class setup starts the web support once and reads the download
 * folder from the web app's system properties. Each test writes its input files into that folder,
 * seeds rows with WebTestSupport.sql and posts to /metadata/batchProcess.do. It then checks the
 * page's result cell and queries the tables the action writes. The helpers rows, zip and openFiles
 * turn query results, export fixtures and open file handles into strings that the assertions
 * compare.
 */
package com.pribedex.engine.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedex.WebTestSupport;
import com.pribedex.engine.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class BatchProcessActionTest {
	/**
	 * Filled once in start; the tests read downloadPath, imagePath and uploadPath from it.
	 */
	private static Properties paths = new Properties();

	/**
	 * The folder the action reads input files from and serves downloads from; start creates it if
	 * absent, so the writes below succeed.
	 */
	private static File download;

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		// A relative path resolves against the working directory, so these tests must run from the
		// project root.
		paths.load(new FileInputStream("src/main/webapp/WEB-INF/system.properties"));
		download = new File(paths.getProperty("downloadPath"));
		// mkdirs returns false when the folder already exists, and that result is ignored.
		download.mkdirs();
	}

	private static void write(String name, String text) throws Exception {
		// Replaces any file of the same name left by an earlier run, because writeString truncates
		// an existing file.
		Files.writeString(new File(download, name).toPath(), text);
	}

	/** The column R of each row, joined with spaces. */
	private static String rows(String sql) throws Exception {
		StringBuffer b = new StringBuffer();
		for (Object row : WebTestSupport.sql(sql)) {
			// The separator goes only before the second and later values, so one row gives its
			// value alone and no rows give an empty string; a null R appends the text null.
			b.append(b.length() > 0 ? " " : "").append(((Map) row).get("R"));
		}
		return b.toString();
	}

	@Test
	public void csvLandsInTableAndFileStatesReadBack() throws Exception {
		// The OLD row inserted next is missing from the expected result below, so a successful
		// load replaces the table's rows rather than adding to them.
		WebTestSupport.sql("CREATE DATABASE bt4db");
		WebTestSupport.sql("CREATE TABLE bt4db.bt4_load (code VARCHAR(10), name VARCHAR(20), qty INTEGER)");
		WebTestSupport.sql("INSERT INTO bt4db.bt4_load VALUES ('OLD', 'old row', 0)");
		// Registers the file under module BT4 with state 1; after a successful load the file list
		// shows state 3 for it.
		WebTestSupport.sql("INSERT INTO M06_BAT_FILE VALUES ('BT4', 'bt4_rows.csv', '1')");
		// The second row has a quoted field that holds a comma, and the third row has an empty
		// middle field; they must be stored as one value and as NULL.
		write("bt4_rows.csv", "A,Alpha,1\nB,\"Beta, b\",2\nC,,3\n");
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/metadata/batchProcess.do", "method", "loadTable", "databaseName", "bt4db",
				"tableName", "bt4_load", "fileName", "bt4_rows.csv", "moduleCd", "BT4");
		assertTrue(page.contains("<td id=\"result\">true</td>"));
		// Spaces become underscores and NULL becomes ?, so the whole table compares as one string:
		// the line C,,3 gives C/?/3.
		assertEquals("A/Alpha/1 B/Beta,_b/2 C/?/3", rows("SELECT code || '/' || COALESCE(REPLACE(name, ' ', '_'), '?') || '/' || qty AS r"
				+ " FROM bt4db.bt4_load ORDER BY code"));

		// getBathFileList renders one state cell per file of the module, plus a tableName field
		// and a download link.
		page = web.post("/metadata/batchProcess.do", "method", "getBathFileList", "moduleCd", "BT4");
		assertTrue(page.contains("id=\"state_bt4_rows.csv\">3</td>"));
		assertTrue(page.contains("name=\"tableName\"") && page.contains("/download?fileName=bt4_rows.csv"));
	}

	@Test
	public void csvWithFewerColumnsOrNoFileGivesItsErrorCodeAndKeepsTheTable() throws Exception {
		// The table is created without a database prefix, so the request names PUBLIC as
		// databaseName.
		WebTestSupport.sql("CREATE TABLE bt4_short (code VARCHAR(10), name VARCHAR(20), qty INTEGER)");
		WebTestSupport.sql("INSERT INTO bt4_short VALUES ('OLD', 'old row', 0)");
		WebTestSupport.sql("INSERT INTO M06_BAT_FILE VALUES ('BT4', 'bt4_short.csv', '1')");
		// A single row of two fields, loaded against a three-column table, must be rejected.
		write("bt4_short.csv", "A,Alpha\n");
		WebTestSupport web = new WebTestSupport();
		String page = web.post("/metadata/batchProcess.do", "method", "loadTable", "databaseName", "PUBLIC",
				"tableName", "bt4_short", "fileName", "bt4_short.csv", "moduleCd", "BT4");
		assertTrue(page.contains("<td id=\"result\">false</td>"));
		assertTrue(page.contains("ERROR:Input data colunmn number less than objectve table column number!"));
		// A failed load sets the file's state to 4, and the table still holds only its OLD row.
		assertEquals("4", rows("SELECT File_State AS r FROM M06_BAT_FILE WHERE File_Name = 'bt4_short.csv'"));
		assertEquals("OLD", rows("SELECT code AS r FROM bt4_short"));
		// A file name that was never written gives its own error, and it too leaves the table as
		// it was.
		page = web.post("/metadata/batchProcess.do", "method", "loadTable", "databaseName", "PUBLIC",
				"tableName", "bt4_short", "fileName", "bt4_none.csv", "moduleCd", "BT4");
		assertTrue(page.contains("ERROR:File not found error!"));
		assertEquals("OLD", rows("SELECT code AS r FROM bt4_short"));
	}

	/**
	 * Holds a name followed by its content for each file; a folder name ends in / and has no
	 * content. The six numbered CSVs each start with a header row, and rpt00001.htm maps the
	 * CUSTOMER area to the rectangle 10,20,110,80 of rpt00001.jpeg.
	 */
	private static final String[] EXPORT = {"BT4_LDM/", "BT4_LDM/model/", "BT4_LDM/model/images/",
		"BT4_LDM/1_Subject.csv", "SubjectName,Definition\nCustomer,Customer subject area\n",
		"BT4_LDM/2_Entity.csv", "Name,Def,N1,N2,N3,LogicalOnly,Physical\nCUSTOMER,Customer master,,,,N,T_CUSTOMER\n",
		"BT4_LDM/3_Attribute.csv", "Entity,Attr,Type,Def,Note,LogicalOnly,PK,Physical\n"
				+ "CUSTOMER,CUST_ID,INTEGER,Customer id,,N,Y,CUST_ID\nCUSTOMER,CUST_NAME,VARCHAR(50),Name,,N,N,CUST_NM\n",
		"BT4_LDM/4_Sub_Ent_Rela.csv", "Subject,Entity\nCustomer,CUSTOMER\n",
		"BT4_LDM/5_Attr_Rela.csv", "Child,Desc,Parent,ChildAttr,ParentAttr\nACCOUNT,owns,CUSTOMER,OWNER_ID,CUST_ID\n",
		"BT4_LDM/6_ENT_LDM_RELA.csv", "Entity,LdmSubject\nCUSTOMER,Party\n",
		"BT4_LDM/model/Components.htm", "<A HREF = rpt00001.htm TARGET=REPWINDOW><FONT FACE=Arial SIZE=2>Customer/Display1</FONT></A>\n",
		"BT4_LDM/model/rpt00001.htm", "<P><IMG src='images/rpt00001.jpeg' usemap ='#mapdiagram'>\n"
				+ "<AREA HREF=\"#\" alt='CUSTOMER' shape='rect' coords='10,20,110,80'>\n",
		"BT4_LDM/model/images/rpt00001.jpeg", "jpeg"};

	/**
	 * Writes name.zip: EXPORT under the top folder name, its folder entries only if asked,
	 * the text of file (a path under the top folder) replaced by text.
	 */
	private static void zip(String name, boolean folders, String file, String text) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(download, name + ".zip")));
		// The loop steps by 1 past a folder name and by 2 past a file name and its content, so i
		// always lands on a name: indexes 0 to 2 are folders, 3 is 1_Subject.csv, and the next
		// name is at 5.
		for (int i = 0; i < EXPORT.length; i += EXPORT[i].endsWith("/") ? 1 : 2) {
			// When folders is false, the folder entries are left out, which produces an archive
			// that lists only files.
			if (folders || !EXPORT[i].endsWith("/")) {
				// Swapping the top folder name lets one fixture produce the BT4_LDM, BT21_LDM and
				// BT21_NEW archives.
				zip.putNextEntry(new ZipEntry(EXPORT[i].replace("BT4_LDM", name)));
			}
			if (!EXPORT[i].endsWith("/")) {
				// When file is null no entry name matches it, so every entry keeps its EXPORT
				// content.
				zip.write((EXPORT[i].equals("BT4_LDM/" + file) ? text : EXPORT[i + 1]).getBytes("UTF-8"));
			}
		}
		// Closing the stream writes the zip central directory; without it the archive cannot be
		// read.
		zip.close();
	}

	/** The files this process holds open whose path holds the text (Linux). */
	private static String openFiles(String text) throws Exception {
		StringBuffer b = new StringBuffer();
		// Each entry of /proc/self/fd is a symbolic link to the target its descriptor has open, so
		// this helper needs Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can close between the listing and this read; the read then throws,
				// and that entry is skipped.
				String target = Files.readSymbolicLink(fd.toPath()).toString();
				b.append(target.contains(text) ? target + " " : "");
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return b.toString();
	}

	@Test
	public void erwinExportFillsTheSixTablesOnce() throws Exception {
		// Registers model BT4ER under the name BT4_LDM.ER1, which matches the archive's top
		// folder; every row loaded below carries ERwinID BT4ER.
		WebTestSupport.sql("INSERT INTO M03_ER1 (ER1ID, ER1NAME, START_DT, END_DT) VALUES ('BT4ER', 'BT4_LDM.ER1',"
				+ " '2000-01-01 00:00:00', '2999-12-31 00:00:00')");
		WebTestSupport.sql("INSERT INTO M06_BAT_FILE VALUES ('BT4', 'BT4_LDM.zip', '1')");
		zip("BT4_LDM", true, null, null);
		WebTestSupport web = new WebTestSupport();
		// The same archive is loaded twice, and the single-row results below show that the second
		// load adds no duplicates.
		for (int i = 0; i < 2; i++) {
			assertTrue(web.post("/metadata/batchProcess.do", "method", "domainFileLoad", "fileName", "BT4_LDM.zip",
					"moduleCd", "BT4").contains("<td id=\"result\">true</td>"));
		}
		// PicName is the image named in rpt00001.htm, the page that Components.htm links for
		// Customer.
		assertEquals("BT4ER/Customer/Customer_subject_area/rpt00001.jpeg", rows("SELECT ERwinID || '/' || SubjectName || '/'"
				+ " || REPLACE(SubjectDefinition, ' ', '_') || '/' || PicName AS r FROM MT03_SUBJECT"));
		assertEquals("CUSTOMER/Customer_master/T_CUSTOMER/N", rows("SELECT EntityName || '/' || REPLACE(EntityDefinition, ' ', '_')"
				+ " || '/' || EntityPhysicName || '/' || Logical_Only AS r FROM MT03_ENTITY WHERE ERwinID = 'BT4ER'"));
		// LogicOrder follows the row order in 3_Attribute.csv, so CUST_ID gets 1 and CUST_NAME
		// gets 2.
		assertEquals("CUST_ID/1/INTEGER/Y CUST_NAME/2/VARCHAR(50)/N", rows("SELECT AttrName || '/' || LogicOrder || '/' || DataType"
				+ " || '/' || IsPK AS r FROM MT03_ATTRIBUTE WHERE ERwinID = 'BT4ER' ORDER BY LogicOrder"));
		// Location is the coords value of the AREA whose alt text names the entity.
		assertEquals("Customer/CUSTOMER/10,20,110,80", rows("SELECT SubjectName || '/' || EntityName || '/' || Location AS r"
				+ " FROM MT03_SUB_ENT_RELA WHERE ERwinID = 'BT4ER'"));
		// The 5_Attr_Rela row gives the parent CUSTOMER.CUST_ID and the child ACCOUNT.OWNER_ID,
		// with owns as the description.
		assertEquals("CUSTOMER.CUST_ID<ACCOUNT.OWNER_ID/owns", rows("SELECT ParEntityName || '.' || ParAttrName || '<'"
				+ " || SubEntityName || '.' || SubAttrName || '/' || Rela_Desc AS r FROM MT03_ATTR_RELA WHERE ERwinID = 'BT4ER'"));
		assertEquals("CUSTOMER/Party", rows("SELECT EntityName || '/' || LDMSub_CName AS r FROM MT03_ENT_LDM_RELA WHERE ERwinID = 'BT4ER'"));
		// The diagram image is copied under imagePath in the web app, into a folder named after
		// the ERwinID.
		assertTrue(new File("src/main/webapp" + paths.getProperty("imagePath"), "BT4ER/rpt00001.jpeg").isFile());
		// After a successful load, no unpacked folder for the archive is left under uploadPath.
		assertFalse(new File(paths.getProperty("uploadPath"), "BT4_LDM").exists());
		assertEquals("3", rows("SELECT File_State AS r FROM M06_BAT_FILE WHERE File_Name = 'BT4_LDM.zip'"));
	}

	@Test
	public void erwinExportWithoutFolderEntriesOrDiagramLoadsAndFailedImportsKeepIt() throws Exception {
		WebTestSupport.sql("INSERT INTO M03_ER1 (ER1ID, ER1NAME, START_DT, END_DT) VALUES ('BT21', 'BT21_LDM.ER1',"
				+ " '2000-01-01 00:00:00', '2999-12-31 00:00:00')");
		FileUtil.deleteDirTree(paths.getProperty("uploadPath") + "/BT21_LDM"); // left by a failed import of an earlier run
		// The archive has no folder entries, and its diagram page has no IMG or AREA, so the load
		// must still succeed and leave PicName empty.
		zip("BT21_LDM", false, "model/rpt00001.htm", "<P>No diagram</P>\n");
		WebTestSupport web = new WebTestSupport();
		assertTrue(web.post("/metadata/batchProcess.do", "method", "domainFileLoad", "fileName", "BT21_LDM.zip")
				.contains("<td id=\"result\">true</td>"));
		// After the load, no descriptor for the archive or its unpacked files is left open.
		assertEquals("", openFiles("BT21_LDM"));
		zip("BT21_NEW", true, null, null); // no model of that name
		zip("BT21_LDM", true, "3_Attribute.csv", "Entity,Attr\nCUSTOMER,CUST_ID\n"); // a row with too few columns
		// Each failing archive returns false and leaves MT03_SUBJECT with just the row of the
		// first load.
		for (String name : new String[] {"BT21_NEW.zip", "BT21_LDM.zip"}) {
			assertTrue(web.post("/metadata/batchProcess.do", "method", "domainFileLoad", "fileName", name)
					.contains("<td id=\"result\">false</td>"));
			assertEquals("BT21/Customer/", rows("SELECT ERwinID || '/' || SubjectName || '/' || PicName AS r FROM MT03_SUBJECT"));
		}
		// A lone quote mark makes the subject CSV unparsable, which is a further failure path.
		zip("BT21_LDM", true, "1_Subject.csv", "SubjectName,Definition\nCustomer,Customer 17\" screens\n"); // a lone quote mark
		assertTrue(web.post("/metadata/batchProcess.do", "method", "domainFileLoad", "fileName", "BT21_LDM.zip")
				.contains("<td id=\"result\">false</td>"));
		// Even after the failed loads, nothing under BT21_LDM is left open.
		assertEquals("", openFiles("BT21_LDM"));
	}

	@Test
	public void loadMacroRunsAndAnUnknownOneFails() throws Exception {
		WebTestSupport.sql("CREATE TABLE bt4_macro_log (n INTEGER)");
		// The macro inserts one row holding 7, so a run shows up in bt4_macro_log.
		WebTestSupport.sql("CREATE MACRO BT4Load AS (INSERT INTO bt4_macro_log VALUES (7););");
		WebTestSupport web = new WebTestSupport();
		assertTrue(web.post("/metadata/batchProcess.do", "method", "loadMacro", "loadMacro", "BT4Load", "moduleCd", "BT4")
				.contains("<td id=\"result\">true</td>"));
		assertEquals("7", rows("SELECT n AS r FROM bt4_macro_log"));
		// An unknown macro name returns false, and the page shows a message containing does not
		// exist.
		String page = web.post("/metadata/batchProcess.do", "method", "loadMacro", "loadMacro", "BT4NoSuch", "moduleCd", "BT4");
		assertTrue(page.contains("<td id=\"result\">false</td>") && page.contains("does not exist"));
	}

	@Test
	public void fileIsDownloadedByteForByte() throws Exception {
		// All 256 byte values are used, so any text decoding or newline change during the download
		// would alter the content.
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(new File(download, "bt4_bin.dat").toPath(), bytes);
		// The request goes straight to the download URL at WebTestSupport.base, so the raw header
		// and body can be read.
		HttpURLConnection c = (HttpURLConnection) new URL(WebTestSupport.base
				+ "/download?fileName=bt4_bin.dat&contentType=application/octet-stream").openConnection();
		assertEquals("attachment; filename=bt4_bin.dat", c.getHeaderField("Content-disposition"));
		assertArrayEquals(bytes, c.getInputStream().readAllBytes());
	}
}
