package com.pribedex.engine.util.draw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribedex.WebTestSupport;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapGenTest {
	private static final String V = "'2000-01-01 00:00:00', '2999-12-31 00:00:00'";

	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		dir = Files.createTempDirectory("maps").toFile();
		// jobs: A feeds B, B and D feed C
		String[] jobs = { "LJA", "LJB", "LJC", "LJD" };
		for (int i = 0; i < jobs.length; i++) {
			WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('" + jobs[i] + "', 'job_" + jobs[i] + "', '', '', " + V + ")");
		}
		String[][] rela = { { "LJA", "LJB" }, { "LJB", "LJC" }, { "LJD", "LJC" } };
		for (int i = 0; i < rela.length; i++) {
			WebTestSupport.sql("INSERT INTO M05_ETL_JOB_RELA VALUES ('" + rela[i][0] + "', '" + rela[i][1] + "', " + V + ")");
		}
		// source system LMSS feeds the file stage LMDBS, whose objects feed the warehouse, and it the mart
		WebTestSupport.sql("INSERT INTO M01_SRC_SYS VALUES ('LMSS', 'Core banking', 'CBS', " + V + ")");
		// Links the source system to the file stage database.
		WebTestSupport.sql("INSERT INTO M04_SS_DB_RELA VALUES ('LMSS', 'LMDBS', " + V + ")");
		// Each row holds the database id, name, database type code and the type code of its single
		// object, "OBJ".
		String[][] dbs = { { "LMDBS", "LM_FILE", "2", "501" }, { "LMDBW", "LM_PDM", "4", "402" }, { "LMDBM", "LM_MART", "6", "402" } };
		for (int i = 0; i < dbs.length; i++) {
			WebTestSupport.sql("INSERT INTO M04_TD_DB VALUES ('" + dbs[i][0] + "', '" + dbs[i][1] + "', " + dbs[i][2] + ", " + V + ")");
			WebTestSupport.sql("INSERT INTO M04_TD_OBJECT VALUES ('" + dbs[i][0] + "O', '" + dbs[i][0] + "', 'OBJ', '" + dbs[i][3] + "', '', " + V + ")");
		}
		WebTestSupport.sql("INSERT INTO M04_OBJ_RELA VALUES ('LMDBSO', NULL, 'LMDBWO', NULL, " + V + ")");
		WebTestSupport.sql("INSERT INTO M04_OBJ_RELA VALUES ('LMDBWO', NULL, 'LMDBMO', NULL, " + V + ")");
	}

	/** Dark at the middle of the node box's left border: the box is drawn there. */
	private static void assertBox(BufferedImage img, Point ul, Point br) {
		// Only the x of ul and the y values are used.
		assertTrue(img.getRaster().getSample(ul.x, (ul.y + br.y) / 2, 0) < 128);
	}

	/** The ETL job map holds these nodes where DrawMap places them. */
	private static void assertJobMap(File jpg, String[] ids, int[] cols) throws Exception {
		List nodes = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			nodes.add(new Node(ids[i], cols[i], "job_" + ids[i], 0));
		}
		DrawMap expected = new DrawMap("unused", nodes, new ArrayList());
		expected.calcPositions();
		BufferedImage img = ImageIO.read(jpg);
		assertEquals(expected.getImageWidth(), img.getWidth());
		assertEquals(expected.getImageHeight(), img.getHeight());
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			assertBox(img, n.getUpper_left(), n.getBottom_right());
		}
	}

	@Test
	public void drawMapPutsNodesInColumnsWithLines() throws Exception {
		Node a = new Node("1", 0, "source", 0);
		Node b = new Node("2", 1, "a longer target", 0);
		Node c = new Node("3", 1, "t2", 0);
		Line ab = new Line("1", "2");
		File f = new File(dir, "drawmap.jpg");
		// Two lines leave node 1: one to each node in column 1.
		DrawMap map = new DrawMap(f.getPath(), Arrays.asList(new Node[] { a, b, c }), Arrays.asList(new Line[] { ab, new Line("1", "3") }));
		map.drawMap();
		BufferedImage img = ImageIO.read(f);
		assertEquals(map.getImageWidth(), img.getWidth());
		assertEquals(map.getImageHeight(), img.getHeight());
		// Column 0 lies wholly to the left of column 1, and nodes in one column share their left
		// x.
		assertTrue(a.getBottom_right().x < b.getUpper_left().x);
		assertEquals(b.getUpper_left().x, c.getUpper_left().x);
		assertBox(img, a.getUpper_left(), a.getBottom_right());
		assertBox(img, c.getUpper_left(), c.getBottom_right());
		// A line runs from the source's right edge to the target's left edge.
		assertEquals(a.getBottom_right().x, ab.getStartPoint().x);
		assertEquals(b.getUpper_left().x, ab.getEndPoint().x);
		Point mid = new Point((ab.getStartPoint().x + ab.getEndPoint().x) / 2, (ab.getStartPoint().y + ab.getEndPoint().y) / 2);
		// The line must show dark at its midpoint.
		assertTrue(img.getRaster().getSample(mid.x, mid.y, 0) < 160);
	}

	@Test
	public void metadataMapShowsSourceSystemsAndDatabasesWithTheirLinks() throws Exception {
		File f = new File(dir, "metadata.jpg");
		MetadataMapGen gen = new MetadataMapGen();
		gen.createJPEG(null, f.getPath());
		// The templates are indexed by node type 1 to 9. Index 0 stays null, and <NodeID> is
		// replaced by the node id.
		String[] templates = new String[10];
		for (int i = 1; i < templates.length; i++) {
			templates[i] = "node.jsp?id=<NodeID>&type=" + i;
		}
		List areas = gen.createHyperLink(templates);
		BufferedImage img = ImageIO.read(f);
		String[] ids = { "LMSS", "LMDBS", "LMDBW", "LMDBM" };
		String[] texts = { "Core banking | CBS", "LM_FILE", "LM_PDM", "LM_MART" };
		int[] types = { 1, 2, 4, 6 };
		int[] x = new int[ids.length];
		int right = 0;
		for (int i = 0; i < areas.size(); i++) {
			String area = (String) areas.get(i);
			// Pulls "x1,y1,x2,y2" out of the area's coords attribute.
			String[] c = area.replaceAll(".*coords='([0-9,]+)'.*", "$1").split(",");
			right = Math.max(right, Integer.parseInt(c[2]));
			for (int j = 0; j < ids.length; j++) {
				// A source system's text joins its name and code with " | ".
				if (area.startsWith("<AREA HREF=\"node.jsp?id=" + ids[j] + "&type=" + types[j] + "\" alt='" + texts[j] + "'")) {
					x[j] = Integer.parseInt(c[0]);
					assertBox(img, new Point(x[j], Integer.parseInt(c[1])), new Point(0, Integer.parseInt(c[3])));
				}
			}
		}
		// From left to right: source system, file stage, warehouse, mart.
		assertTrue(0 < x[0] && x[0] < x[1] && x[1] < x[2] && x[2] < x[3]);
		// The image is 25 pixels wider than the right edge of the furthest area.
		assertEquals(right + 25, img.getWidth());
	}

	@Test
	public void etlJobMapShowsTheJobsUpstream() throws Exception {
		File f = new File(dir, "forward.jpg");
		// Upstream from LJC: B and D sit one column away and A sits two.
		new ETLJobMapGen(f.getPath(), "LJC", true, null, 10).createJPEG();
		assertJobMap(f, new String[] { "LJC", "LJB", "LJD", "LJA" }, new int[] { 0, 1, 1, 2 });
	}

	@Test
	public void etlJobMapStopsDownstreamAtTheDepth() throws Exception {
		File f = new File(dir, "backward.jpg");
		// At depth 1 only the direct successor LJB is drawn; LJC, two steps away, is left out.
		new ETLJobMapGen(f.getPath(), "LJA", false, "", 1).createJPEG();
		assertJobMap(f, new String[] { "LJA", "LJB" }, new int[] { 0, 1 });
	}

	@Test
	public void etlJobMapDrawsAJobNamedInAnotherCase() throws Exception {
		// LJE feeds LJF (written lower case in the relation), LJF feeds LJG
		String[] jobs = { "LJE", "LJF", "LJG" };
		for (int i = 0; i < jobs.length; i++) {
			WebTestSupport.sql("INSERT INTO M05_ETL_JOB VALUES ('" + jobs[i] + "', 'job_" + jobs[i] + "', '', '', " + V + ")");
		}
		// The relation names LJF in lower case, yet the map must still reach LJE.
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB_RELA VALUES ('LJE', 'ljf', " + V + ")");
		WebTestSupport.sql("INSERT INTO M05_ETL_JOB_RELA VALUES ('LJF', 'LJG', " + V + ")");
		File f = new File(dir, "case.jpg");
		new ETLJobMapGen(f.getPath(), "LJG", true, null, 5).createJPEG();
		assertJobMap(f, new String[] { "LJG", "LJF", "LJE" }, new int[] { 0, 1, 2 });
	}

	@Test
	public void etlJobMapOfAnUnknownJobFails() throws Exception {
		try {
			new ETLJobMapGen(new File(dir, "none.jpg").getPath(), "LJNONE", true, null, 3).createJPEG();
			fail();
		} catch (MetaMapException e) {
			// The message is compared verbatim, so changing its text breaks this test.
			assertEquals("不存在该任务记录", e.getMessage());
		}
	}
}
