package com.pribedex.sqlparser.parser.cognos;

import static org.junit.Assert.assertEquals;

import com.pribedex.WebTestSupport;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CognosParserTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		WebTestSupport.start();
		String module = "INSERT INTO sampledb.TAP_C_META_UNIT_MODULE (META_GLOBAL_ID, META_CLASS_ID, META_CLASS_TYPE_ID, ID,"
			+ " MODULE_ID, META_UNIT_MODULE_FILE_NAME) VALUES ";
		WebTestSupport.sql(module + "(8000, 'CM', 'CMT', 9001, 'M1', 'cgs_alias.mdl')");
		WebTestSupport.sql(module + "(8001, 'CM', 'CMT', 9002, 'M2', 'cgs_full.mdl')");
		String unit = "INSERT INTO sampledb.TAP_C_META_UNIT_DB (META_GLOBAL_ID, META_CLASS_ID, META_CLASS_TYPE_ID, ID, SYS_NAME,"
			+ " TABLE_NAME, COLUMN_NAME) VALUES ";
		WebTestSupport.sql(unit + "(7000, 'DC', 'DCT', 9101, 'CGSDB', 'CUSTOMER', 'CUST_ID')");
		WebTestSupport.sql(unit + "(7001, 'DC', 'DCT', 9102, 'CGSDB', 'CUSTOMER', 'CUST_NAME')");
		WebTestSupport.sql(unit + "(7002, 'DC', 'DCT', 9103, 'CGSDB', 'ORDERS', 'AMT')");
	}

	private static void importInto(String path, boolean dir) throws Exception
	{
		DBQueryEngine engine = new DBQueryEngine();
		try
		{
			engine.createConnection();
			CognosParser parser = new CognosParser(engine, "sampledb");
			if (dir)
				parser.readDirToDB(path);
			else
				parser.CognosBridge(path);
		}
		finally
		{
			engine.removeDB();
		}
	}

	@Test
	public void folderOfModelsFillsTheRelations() throws Exception
	{
		File dir = Files.createTempDirectory("cognos").toFile();
		Files.writeString(new File(dir, "cgs_alias.mdl").toPath(), "DataSource 3 \"Customers\"\n"
			+ "  SQL 'select T1.CUST_ID, T1.\"CUST_NAME\" name, sum(T2.AMT) total, T2.NOTE '\n"
			+ "  'from CGSDB.CUSTOMER T1, CGSDB.ORDERS T2 '\n"
			+ "  'where T1.CUST_ID = T2.CUST_ID group by T1.CUST_ID, T1.CUST_NAME, T2.NOTE'\n  Isolation 0\n");
		Files.writeString(new File(dir, "cgs_full.mdl").toPath(), "DataSource 4 \"Names\"\n"
			+ "SQL \"select \"\"CGSDB\"\".\"\"CUSTOMER\"\".\"\"CUST_ID\"\", CGSDB.CUSTOMER.CUST_NAME \"\n"
			+ "\"from \"\"CGSDB\"\".CUSTOMER\"\nIsolation 0\n");
		Files.writeString(new File(dir, "cgs_notes.txt").toPath(), "SQL 'select T1.A from CGSDB.X T1'\nIsolation 0\n");
		importInto(dir.getPath(), true);

		List rows = WebTestSupport.sql("SELECT META_RELATION_SOURCE, SUB_ID, SUB_META_GLOBAL_ID, ID, META_GLOBAL_ID,"
			+ " META_RELATION_COMMENT, META_RELATION_ID FROM sampledb.TAP_C_META_UNIT_RELATION"
			+ " WHERE META_RELATION_SOURCE LIKE 'cgs_%' ORDER BY SUB_ID, ID");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
		{
			HashMap r = (HashMap) rows.get(i);
			sb.append(r.get("META_RELATION_SOURCE")).append(" ").append(r.get("SUB_ID")).append("/").append(r.get("SUB_META_GLOBAL_ID"))
				.append(" ").append(r.get("ID")).append("/").append(r.get("META_GLOBAL_ID")).append(" ")
				.append(r.get("META_RELATION_COMMENT")).append(" ").append(r.get("META_RELATION_ID")).append("; ");
		}
		assertEquals("cgs_alias.mdl 9001/8000 9101/7000 T1.CUST_ID 04; cgs_alias.mdl 9001/8000 9102/7001 T1.CUST_NAME 04;"
			+ " cgs_alias.mdl 9001/8000 9103/7002 sum(T2.AMT) 04; cgs_full.mdl 9002/8001 9101/7000 CGSDB.CUSTOMER.CUST_ID 04;"
			+ " cgs_full.mdl 9002/8001 9102/7001 CGSDB.CUSTOMER.CUST_NAME 04; ", sb.toString());
	}

	@Test
	public void sqlPiecesJoinedByOtherTextAreRead() throws Exception
	{
		File mdl = File.createTempFile("cgs_plus", ".mdl");
		Files.writeString(mdl.toPath(), "SQL 'select T1.CUST_ID ' + 'from CGSDB.CUSTOMER T1'\nIsolation 0\n");
		assertEquals("[select T1.CUST_ID from CGSDB.CUSTOMER T1;]", new CognosExtractUtil(mdl.getPath()).extractSqlList().toString());
	}

	@Test(expected = MDSException.class)
	public void modelWithoutModuleFails() throws Exception
	{
		File mdl = File.createTempFile("cgs_unknown", ".mdl");
		Files.writeString(mdl.toPath(), "SQL 'select T1.CUST_ID from CGSDB.CUSTOMER T1'\nIsolation 0\n");
		importInto(mdl.getPath(), false);
	}
}
