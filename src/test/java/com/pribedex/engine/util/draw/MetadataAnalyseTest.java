/*
 * Tests MetadataAnalyse.doAnalysis, which follows object or column relations from a start id, lays
 * the nodes out by level, and writes a JPEG and an HTML page. The setup builds a chain of four
 * objects in LN_DW, each with one CUST_ID column, related object to object and column to column.
 * It also adds a branch from T_CUST to a mart object and an unrelated T_LONE. Output goes to a
 * temporary folder, while the icons and the SQL configuration come from the test classpath. nodes
 * re-keys the returned level map by node text to check level, position and type, and icon samples
 * the image to see that an icon was drawn at a node.
 */
package com.pribedex.engine.util.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribedex.WebTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class MetadataAnalyseTest {
	/**
	 * The validity window shared by every seeded row; it is open through 2999-12-31, the moment
	 * each analysis runs at.
	 */
	private static final String V = "'2000-01-01 00:00:00', '2999-12-31 00:00:00'";

	private static String dir;

	private static String icons;

	private static String xml;

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		// source table -> table -> view -> table, column by column; the first table also feeds a mart;
		// LNLONE has no relations
		WebTestSupport.sql("INSERT INTO M04_TD_DB VALUES ('LNDB', 'LN_DW', 4, " + V + ")");
		WebTestSupport.sql("INSERT INTO M04_TD_DB VALUES ('LNMART', 'LN_MART', 6, " + V + ")");
		WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('LNM1', 'LNMART', 'M_CUST', '402', '', " + V + ")");
		// An object-level relation with NULL columns, from T_CUST to the mart object.
		WebTestSupport.sql("INSERT INTO M04_OBJ_RELA VALUES ('LNT1', NULL, 'LNM1', NULL, " + V + ")");
		String[][] objs = { { "LNSRC", "SRC_CUST", "003" }, { "LNT1", "T_CUST", "402" }, { "LNV1", "V_CUST", "405" },
				{ "LNT2", "T_SUM", "402" }, { "LNLONE", "T_LONE", "402" } };
		for (int i = 0; i < objs.length; i++) {
			WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('" + objs[i][0] + "', 'LNDB', '" + objs[i][1] + "', '"
					+ objs[i][2] + "', 'about " + objs[i][1] + "', " + V + ")");
			// Each column id is the object id plus C, the form that the column analysis starts
			// from.
			WebTestSupport.sql("INSERT INTO M04_TD_COLUMN VALUES ('" + objs[i][0] + "C', '" + objs[i][0] + "', 'CUST_ID', '', " + V + ")");
		}
		for (int i = 0; i < 3; i++) {
			// Links object i to object i+1, and their columns, for i from 0 to 2: SRC_CUST to
			// T_CUST, T_CUST to V_CUST and V_CUST to T_SUM; T_LONE is left unlinked.
			WebTestSupport.sql("INSERT INTO M04_OBJ_RELA VALUES ('" + objs[i][0] + "', '" + objs[i][0] + "C', '" + objs[i + 1][0]
					+ "', '" + objs[i + 1][0] + "C', " + V + ")");
		}
		dir = Files.createTempDirectory("lineage").toString() + File.separator;
		// The icons are located beside 402.jpg on the classpath, and the folder path ends in a
		// separator so that file names can be appended.
		icons = new File(MetadataAnalyseTest.class.getResource("/icons/402.jpg").toURI()).getParent() + File.separator;
		xml = new File(MetadataAnalyseTest.class.getResource("/MD3SQL_CONFIG.XML").toURI()).getPath();
	}

	private static Map analyse(int anaType, int objType, boolean hide, boolean inside, String startId, String name) throws Exception {
		return analyse(anaType, objType, hide, inside, startId, name, "");
	}

	private static Map analyse(int anaType, int objType, boolean hide, boolean inside, String startId, String name, String marts)
			throws Exception {
		// Runs at 2999-12-31 with the classpath configuration and output files named after the
		// test; with true and the .htm path, the HTML page is written as well.
		return MetadataAnalyse.doAnalysis(anaType, objType, hide, inside, "5", startId, "2999-12-31 00:00:00", marts, "",
				xml, icons, dir + name + ".jpg", true, dir + name + ".htm", new HashMap());
	}

	/** The nodes by text, each as {level, x, y, type}. */
	private static Map nodes(Map tree) {
		Map nodes = new HashMap();
		for (Iterator it = tree.keySet().iterator(); it.hasNext();) {
			Integer level = (Integer) it.next();
			List l = (List) tree.get(level);
			for (int i = 0; i < l.size(); i++) {
				BasicMdGraphicalNode n = (BasicMdGraphicalNode) l.get(i);
				// Node text is the key, so of two nodes with the same text only the last is kept.
				nodes.put(n.getMdNodeText(), new int[] { level.intValue(), n.getX(), n.getY(), n.getMdNodeType() });
			}
		}
		return nodes;
	}

	/** Whether the node shows the plain grey placeholder icon, not the white background. */
	private static boolean icon(BufferedImage img, int[] node) {
		// Samples band 0 of the pixel 8 right of and 8 below the node's corner; a value within 16
		// of 128 counts as the grey icon, whereas white background would give 255.
		return Math.abs(img.getRaster().getSample(node[1] + 8, node[2] + 8, 0) - 128) < 16;
	}

	@Test
	public void impactOfAnObjectIsDrawnLevelByLevel() throws Exception {
		// From T_CUST the walk reaches V_CUST, T_SUM and the mart object, which makes four nodes.
		Map nodes = nodes(analyse(2, 1, false, false, "LNT1", "impact"));
		assertEquals(4, nodes.size());
		int[] t1 = (int[]) nodes.get("LN_DW.T_CUST");
		int[] v1 = (int[]) nodes.get("LN_DW.V_CUST");
		int[] t2 = (int[]) nodes.get("LN_DW.T_SUM");
		assertEquals(0, t1[0]);
		assertEquals(1, v1[0]);
		assertEquals(2, t2[0]);
		assertEquals(405, v1[3]);
		// The mart object is one step from T_CUST, so it shares level 1 with V_CUST.
		assertEquals(1, ((int[]) nodes.get("LN_MART.M_CUST"))[0]);
		BufferedImage img = ImageIO.read(new File(dir + "impact.jpg"));
		// The width is 166 per level plus margins of 10 and 140; levels 0 to 2 make 3, giving 648.
		assertEquals(10 + 3 * 166 + 140, img.getWidth());
		// The height is 120 plus 66 per node in the fullest level, and level 1 holds two nodes
		// here, giving 252.
		assertEquals(120 + 2 * 66, img.getHeight());
		assertTrue(icon(img, t1) && icon(img, v1) && icon(img, t2));
		String html = new String(Files.readAllBytes(new File(dir + "impact.htm").toPath()));
		assertTrue(html.contains("alt='LN_DW.T_CUST'") && html.contains("alt='LN_DW.T_SUM'") && html.contains("impact.jpg"));
	}

	@Test
	public void lineageOfAColumnReachesItsSourceTable() throws Exception {
		// Starting from T_SUM's column, the walk reaches the columns of V_CUST, T_CUST and
		// SRC_CUST, which makes four nodes.
		Map nodes = nodes(analyse(1, 2, false, false, "LNT2C", "lineage"));
		assertEquals(4, nodes.size());
		int[] src = (int[]) nodes.get("LN_DW.SRC_CUST.CUST_ID");
		int[] v1 = (int[]) nodes.get("LN_DW.V_CUST.CUST_ID");
		int[] t2 = (int[]) nodes.get("LN_DW.T_SUM.CUST_ID");
		// Three steps back from T_SUM puts the source column at level 3.
		assertEquals(3, src[0]);
		// Column nodes carry type codes of their own: 403 for the source table's column and 802
		// for T_SUM's.
		assertEquals(403, src[3]);
		assertEquals(802, t2[3]);
		BufferedImage img = ImageIO.read(new File(dir + "lineage.jpg"));
		// Levels 0 to 3 make four, so the width is 10 + 4 * 166 + 140 = 814.
		assertEquals(10 + 4 * 166 + 140, img.getWidth());
		assertTrue(icon(img, t2) && icon(img, v1) && icon(img, src));
	}

	@Test
	public void anObjectWithoutRelationsIsASingleNode() throws Exception {
		Map nodes = nodes(analyse(1, 1, false, false, "LNLONE", "lone"));
		assertEquals(1, nodes.size());
		BufferedImage img = ImageIO.read(new File(dir + "lone.jpg"));
		assertEquals(10 + 166 + 140, img.getWidth());
		assertEquals(120 + 66, img.getHeight());
		assertTrue(icon(img, (int[]) nodes.get("LN_DW.T_LONE")));
		// An empty relation array gives an empty result.
		assertTrue(new MetadataAnalyse().affectAnalyse(1, 1, new MDRelaMapping[0]).isEmpty());
	}

	@Test
	public void idsWithAQuoteOrADollarAreAnalysed() throws Exception {
		// The doubled quote stores the id LN'Q and the name O'BRIEN; together with LN$1 they form
		// a two-node relation, analysed below from each end.
		WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('LN''Q', 'LNDB', 'O''BRIEN', '402', '', " + V + ")");
		WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('LN$1', 'LNDB', 'T$1', '402', '', " + V + ")");
		WebTestSupport.sql("INSERT INTO M04_OBJ_RELA VALUES ('LN''Q', NULL, 'LN$1', NULL, " + V + ")");
		assertEquals("[LN_DW.O'BRIEN, LN_DW.T$1]", new TreeSet(nodes(analyse(2, 1, false, false, "LN'Q", "quote")).keySet()).toString());
		assertEquals(2, nodes(analyse(1, 1, false, false, "LN$1", "dollar")).size());
	}

	@Test
	public void aFailedStepReleasesItsConnection() throws Exception {
		String bad = dir + "bad.xml";
		// Copies the configuration with TABLE vt2 changed to vt1, so that a step of the analysis
		// fails.
		Files.writeString(new File(bad).toPath(), Files.readString(new File(xml).toPath()).replace("TABLE vt2", "TABLE vt1"));
		String sessions = "SELECT COUNT(*) AS N FROM INFORMATION_SCHEMA.SESSIONS";
		// The session count before the failing run; an equal count afterwards shows that its
		// connection was released.
		Object before = ((Map) WebTestSupport.sql(sessions).get(0)).get("N");
		try {
			MetadataAnalyse.doAnalysis(2, 1, false, false, "5", "LNT1", "2999-12-31 00:00:00", "", "", bad, icons, dir + "bad.jpg",
					false, null, new HashMap());
		} catch (MetaException e) {
			assertEquals(before, ((Map) WebTestSupport.sql(sessions).get(0)).get("N"));
			return;
		}
		// Reached only if doAnalysis returns without throwing.
		fail();
	}

	@Test
	public void hiddenViewsAreBridgedAndOutsideObjectsLeftOut() throws Exception {
		// With both flags true, only T_CUST and T_SUM remain, and the view V_CUST and SRC_CUST are
		// left out.
		Map nodes = nodes(analyse(1, 1, true, true, "LNT2", "hidden"));
		assertEquals("[LN_DW.T_CUST, LN_DW.T_SUM]", new TreeSet(nodes.keySet()).toString());
		// T_CUST keeps level 2, the level it has when the view is in the walk.
		assertEquals(2, ((int[]) nodes.get("LN_DW.T_CUST"))[0]);
	}

	@Test
	public void impactLeavesOutMartsNotAsked() throws Exception {
		// The marts argument is a list of quoted ids; naming one other than LNMART drops M_CUST
		// and leaves three nodes.
		assertEquals(3, nodes(analyse(2, 1, false, false, "LNT1", "marts", "'LNOTHER'")).size());
		assertEquals(4, nodes(analyse(2, 1, false, false, "LNT1", "marts", "'LNMART'")).size());
	}

	@Test(expected = MetaException.class)
	public void anUnknownObjectFails() throws Exception {
		// No object LNNONE exists, so doAnalysis throws MetaException.
		analyse(2, 1, false, false, "LNNONE", "none");
	}
}
