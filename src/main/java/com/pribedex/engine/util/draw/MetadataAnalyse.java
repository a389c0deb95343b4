package com.pribedex.engine.util.draw;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.metadata.constants.MetadataTypeConstants;
import com.pribedex.engine.util.db.DBUtil;
import com.pribedex.engine.util.draw.db.DBInf;
import com.pribedex.tap.system.query.QueryException;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MetadataAnalyse {
	private static final Logger logger = Logger
			.getLogger(MetadataAnalyse.class);

	/** flag indicating whether necessary image resources has been loaded */
	protected boolean inited = false;
	
	/** image list, key is node's type */
	protected Map imgList = new HashMap();

	/**
	 * Initialize: Load necessary image resources
	 * 
	 * @param strPath
	 *            icon path
	 */
	public synchronized void initialize(String strPath) {

		// The icons are loaded once per instance. doAnalysis makes a new instance on every call,
		// so they are read from disk each time.
		if (inited)
			return;

		try {
			imgList.put(new Integer(402), getImage(strPath + "402.jpg")); // mart_summary
			imgList.put(new Integer(405), getImage(strPath + "405.jpg")); // mart_table
			imgList.put(new Integer(406), getImage(strPath + "406.jpg")); // mart_dimension
			// Types 407 and 408 reuse the 406 icon, and their column types 807 and 808 reuse the
			// 406c icon. The keys must match the node types set in trans2GraphicalNodeMap.
			imgList.put(new Integer(407), getImage(strPath + "406.jpg")); // mart_fact
			imgList.put(new Integer(408), getImage(strPath + "406.jpg")); // mart_summary_cell
			imgList.put(new Integer(501), getImage(strPath + "501.jpg")); // mart_cube
			imgList.put(new Integer(3), getImage(strPath + "003.jpg")); // expert

			imgList.put(new Integer(802), getImage(strPath + "402c.jpg")); // mart_summary_column
			imgList.put(new Integer(805), getImage(strPath + "405c.jpg")); // mart_table_column
			imgList.put(new Integer(806), getImage(strPath + "406c.jpg")); // mart_dimension_column
			imgList.put(new Integer(807), getImage(strPath + "406c.jpg")); // mart_fact_column
			imgList.put(new Integer(808), getImage(strPath + "406c.jpg")); // mart_summary_cell_column
			imgList.put(new Integer(901), getImage(strPath + "501c.jpg")); // mart_cube_column
			imgList.put(new Integer(403), getImage(strPath + "003c.jpg")); // expert_column

			// getImage logs and returns null rather than throwing, so a missing icon file still
			// leaves inited true with a null entry.
			inited = true;
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/**
	 * Load picture
	 * 
	 * @param imgPath
	 *            image path
	 * @return BufferedImage
	 */
	protected Image getImage(String imgPath) {
		BufferedImage img = null;

		InputStream is = null;
		try {
			is = new FileInputStream(imgPath);
			// This uses the com.sun JPEG codec, so icons must be JPEG files.
			JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
			img = decoder.decodeAsBufferedImage();
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} catch (ImageFormatException e) {
			logger.error(e, e);
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		}

		return img;
	}

	/**
	 * Start affection analyse
	 * 
	 * @param anaType
	 *            analyse type, the value could be 1 or 2
	 * @param objType
	 *            object type, the value could be 1 (OBJ_TYPE_TABLE) or 2 (OBJ_TYPE_COLUMN)
	 * @param mdRelaMappings
	 *            metadata relation set retrieved from DB
	 * @return node map, the structure of the map is like following
	 *         <pre>
	 *         keyLevel(subLRLevel): valueNodeList(List)
	 *         subLRLevel indicate the column number node is in the left-right direction
	 *         valueNodeList is a List of BasicMdGraphicalNode stored in one column
	 *        </pre>
	 * @throws MetaException
	 */
	public Map affectAnalyse(int anaType, int objType,
			MDRelaMapping[] mdRelaMappings) throws MetaException {
		// Sorting must come before positioning, since a node's y depends on its index in its
		// column.
		Map treeMap = trans2GraphicalNodeMap(anaType, objType, mdRelaMappings);
		treeMap = sortNodes(treeMap);
		treeMap = calculateGNodePos(treeMap);
		return treeMap;
	}

	/**
	 * Sort the metadata node in one column
	 * 
	 * @param treeMap
	 *            node map
	 * @return new node map
	 */
	protected Map sortNodes(Map treeMap) {
		TreeMap retMap = new TreeMap();

		Set keys = treeMap.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Integer key = (Integer) iter.next();
			// The column list is sorted in place, so treeMap and the returned map share the same
			// lists.
			List nodes = (List) treeMap.get(key);
			sortNodeList(nodes);
			retMap.put(key, nodes);
		}
		return retMap;
	}

	/**
	 * Change the metadata relation array retrieved from database to tree map
	 * that stores graphical node information
	 * 
	 * @param anaType
	 *            analyse type, the value could be 1 or 2
	 * @param objType
	 *            object type, the value could be 1 (OBJ_TYPE_TABLE) or 2 (OBJ_TYPE_COLUMN)
	 * @param mdMappings
	 *            metadata relation set retrieved from DB
	 * @return an tree map that stores graphical node information
	 * @throws MetaException
	 */
	protected Map trans2GraphicalNodeMap(int anaType, int objType,
			MDRelaMapping[] mdMappings) throws MetaException {
		Map mdNodes = new HashMap(); // store node's id info

		// treeMap:
		// -----------------
		// * keyLevel(subLRLevel): valueNodeList(List)
		// * subLRLevel 即该节点所在的从左至右看的第几组
		// * valueNodeList 即该组中所有的节点
		// -----------------
		// 1.construct mdNodes
		for (int i = 0; i < mdMappings.length; i++) {
			MDRelaMapping curMDMapping = mdMappings[i];
			// A node is keyed by "object id.column id", so the same object and column in several
			// rows is merged into one node. writeMapFile later cuts this key at the first '.'.
			String curID = curMDMapping.getTarget_obj_id() + "."
					+ curMDMapping.getTarget_col_id();
			if (curID == null || "".equals(curID))
				throw new MetaException("Error in data sourced from DB：curObjID=null");

			BasicMdGraphicalNode curMdNode = null;
			if (!mdNodes.containsKey(curID)) {
				curMdNode = new BasicMdGraphicalNode();
				curMdNode.setSubPath(curID);
				curMdNode.setObjID(curID);
				// 关系影响分析查找目标节点所在的level
				if (anaType == MetadataConstants.ANALYSIS_TYPE_AFFECTION) {
					curMdNode.setSubLRLevel(curMDMapping.getSubLevel());
				}
				curMdNode.setMdNodeText(curMDMapping.getTarget_text());
				curMdNode.setMdNodeDesc(curMDMapping.getTarget_desc());
				int nodeType = Integer.parseInt(curMDMapping.getTarget_type());
				// Column nodes get the table type plus 400 (for example 402 becomes 802, 3 becomes
				// 403), to match the column icons in initialize. Md_DBType_Unknown is kept as it
				// is. If objType is neither constant, no type is set.
				if (objType == MetadataConstants.OBJ_TYPE_TABLE) {
					curMdNode.setMdNodeType(nodeType);
				} else if (objType == MetadataConstants.OBJ_TYPE_COLUMN) {
					if (MetadataConstants.Md_DBType_Unknown != nodeType) {
						curMdNode.setMdNodeType(nodeType + 400);
					} else {
						curMdNode.setMdNodeType(nodeType);
					}
				}
				curMdNode.setSpecialFlag(3);

				mdNodes.put(curID, curMdNode);
			} else {
				curMdNode = (BasicMdGraphicalNode) mdNodes.get(curID);
				if (anaType == MetadataConstants.ANALYSIS_TYPE_AFFECTION) {
					curMdNode.setSubLRLevel(curMDMapping.getSubLevel());
				}
			}

			BasicMdGraphicalNode srcMdNode = null;
			String srcID = curMDMapping.getSource_obj_id() + "."+ curMDMapping.getSource_col_id();
			// "." means both source id parts were empty, so the row adds only its target node and
			// no edge.
			if (srcID != null && !".".equals(srcID.trim())) {
				if (!mdNodes.containsKey(srcID)) {
					srcMdNode = new BasicMdGraphicalNode();
					srcMdNode.setSubPath(srcID);
					srcMdNode.setObjID(srcID);
					// 影响分析查找源节点所在的level
					if (anaType == MetadataConstants.ANALYSIS_TYPE_KINDRED) {
						srcMdNode.setSubLRLevel(curMDMapping.getSubLevel());
					}
					srcMdNode.setMdNodeText(curMDMapping.getSource_text());
					srcMdNode.setMdNodeDesc(curMDMapping.getSource_desc());
					int nodeType = Integer.parseInt(curMDMapping.getSource_type());
					if (objType == MetadataConstants.OBJ_TYPE_TABLE) {
						srcMdNode.setMdNodeType(nodeType);
					} else if (objType == MetadataConstants.OBJ_TYPE_COLUMN) {
						if (MetadataConstants.Md_DBType_Unknown != nodeType){
							srcMdNode.setMdNodeType(nodeType + 400); //mart column (403,406,802...)
						} else {
							srcMdNode.setMdNodeType(nodeType);
						}
					}
					srcMdNode.setSpecialFlag(3);

					mdNodes.put(srcID, srcMdNode);
				} else {
					srcMdNode = (BasicMdGraphicalNode) mdNodes.get(srcID);
					if (anaType == MetadataConstants.ANALYSIS_TYPE_KINDRED) {
						srcMdNode.setSubLRLevel(curMDMapping.getSubLevel());
					}
				}
			} //~if(srcID != null && !".".equals(srcID.trim()))

			// The edge is stored on both nodes, so drawMap and writeMapFile can walk it from
			// either end. A repeated row adds the same edge again.
			if (srcMdNode != null) {
				srcMdNode.getTargetNodeList().add(curMdNode);
				curMdNode.getSrcNodeList().add(srcMdNode);
			}

		}
		// $~$.construct mdNodes

		// 2.trans mdNodes to treemap
		Map newTreeMap = new HashMap();
		BasicMdGraphicalNode[] gNodes = (BasicMdGraphicalNode[]) mdNodes
				.values().toArray(new BasicMdGraphicalNode[0]);
		for (int k = 0; k < gNodes.length; k++) {
			BasicMdGraphicalNode curGNode = gNodes[k];
			// Affection roots (no source) and kindred roots (no target) are forced into column 0,
			// whatever level the rows gave them.
			if (anaType == MetadataConstants.ANALYSIS_TYPE_AFFECTION) {
				if (curGNode.getSrcNodeList().size() <= 0)
					curGNode.setSubLRLevel(0);
			} else if (anaType == MetadataConstants.ANALYSIS_TYPE_KINDRED){
				// nodes without targets are placed at level 0
				if (curGNode.getTargetNodeList().size() <= 0)
					curGNode.setSubLRLevel(0);
			}

			Integer keySubLevel = new Integer(curGNode.getSubLRLevel());
			Vector v = null;
			if (newTreeMap.containsKey(keySubLevel)) {
				v = (Vector) newTreeMap.get(keySubLevel);
			} else {
				v = new Vector();
				newTreeMap.put(keySubLevel, v);
			}
			v.add(curGNode);
		}
		// $~$.trans mdNodes to treemap

		// 3.get some important info and reset the value of static properties of BasicMdGraphicalNode
		getLevelInfo(newTreeMap);

		return newTreeMap;
	}
	
	/**
	 * Get the max length of left-right direction and the max length of
	 * top-bottom direction, and store them in the static properties of
	 * BasicMdGraphicalNode.
	 * 
	 * @param treeMap
	 *            node map
	 */
	protected void getLevelInfo(Map treeMap) {
		// maxLRLevel counts the distinct levels, not the largest level value: levels {0, 2, 5}
		// give 3 columns. maxTBLevel is the size of the biggest column, and both feed the image
		// size in calculateGNodePos.
		BasicMdGraphicalNode.maxLRLevel = treeMap.size();
		// This starting value is below any real column size, so the first column always replaces
		// it.
		BasicMdGraphicalNode.maxTBLevel = -100;
		Iterator it = treeMap.keySet().iterator();
		while (it.hasNext()) {
			Integer keySubLevel = (Integer) it.next();
			int vSize = ((Vector) treeMap.get(keySubLevel)).size();
			if (BasicMdGraphicalNode.maxTBLevel < vSize)
				BasicMdGraphicalNode.maxTBLevel = vSize;
		}
	}


	/**
	 * Calculate the graph position of all general nodes, one time is required
	 * to calculate a node.
	 * 
	 * @param treeMap
	 *            node map
	 * @return node map that stored position information
	 */
	protected Map calculateGNodePos(Map treeMap) {
		// 先给treeMap排序
		Map sortedTreeMap = new TreeMap(treeMap);
		// image coordinate calculation
		int lrGap = MetadataConstants.IconLRGap;
		int tbGap = MetadataConstants.IconTBGap;
		// The gap shrinks when there are more than 100 columns (levels), not nodes; the cast
		// truncates, so a gap of 25 becomes 15.
		if ((sortedTreeMap.entrySet().size()) > 100)
			tbGap = (int)(tbGap * 0.6);
		// Worked example: 3 columns with lrGap 40 give a width of 10 + 3 * 56 + 140 = 318.
		BasicMdGraphicalNode.imgWidth = 10 + BasicMdGraphicalNode.maxLRLevel
				* (16 + lrGap) + 140;
		BasicMdGraphicalNode.imgHeight = 120 + BasicMdGraphicalNode.maxTBLevel
				* (16 + tbGap);

		// lr is the column's rank in ascending key order, so gaps between level numbers leave no
		// empty columns on the image.
		int lr = 0;
		Iterator it = sortedTreeMap.keySet().iterator();
		while (it.hasNext()) {
			Integer keySubLevel = (Integer) it.next();
			BasicMdGraphicalNode[] gNodes = (BasicMdGraphicalNode[]) ((Vector) sortedTreeMap
					.get(keySubLevel)).toArray(new BasicMdGraphicalNode[1]);
			for (int i = 0; i < gNodes.length; i++) {
				gNodes[i].setX(5 + lr * (16 + lrGap));
				int y = -1;
				int axeYPos = -1;
				// In both branches node i ends up (i - length/2) steps from the axis, so 5 nodes
				// sit at -2..+2 steps. Only the axis differs: imgHeight/2 + 17 for even levels and
				// imgHeight/2 - 25 for odd ones.
				if ((keySubLevel.intValue()) % 2 == 0) {
					axeYPos = BasicMdGraphicalNode.imgHeight / 2 + 25 - 8;
					if (i <= gNodes.length / 2) {
						y = axeYPos - (gNodes.length / 2 - i) * (16 + tbGap);
					} else {
						y = axeYPos + (i - gNodes.length / 2) * (16 + tbGap);
					}
				} else {
					axeYPos = BasicMdGraphicalNode.imgHeight / 2 - 25;
					if (i < (gNodes.length + 1) / 2) {
						y = axeYPos - (gNodes.length / 2 - i) * (16 + tbGap);
					} else {
						y = axeYPos + (i - gNodes.length / 2) * (16 + tbGap);
					}
				}
				gNodes[i].setY(y);

				// Icons are 16x16: incoming lines attach at the middle of the left edge, outgoing
				// lines at the middle of the right edge.
				gNodes[i].setSrcAttachedPointX(gNodes[i].getX());
				gNodes[i].setSrcAttachedPointY(gNodes[i].getY() + 8);
				gNodes[i]
						.setTargetAttachedPointX(gNodes[i].getX() + 16);
				gNodes[i].setTargetAttachedPointY(gNodes[i].getY() + 8);
			}

			lr++;
		}
		// $~$.image coordinate calculation

		return sortedTreeMap;
	}

	/**
	 * Draw graph image and related area file.
	 * 
	 * @param anaType
	 *            analyse type, the value could be 1 or 2
	 * @param treeMap node map
	 * @param genHtml flag of generate related area file
	 * @param htmlFilePath related area file path
	 * @param urlMap map of url address, its structure is like <strong>key:</strong> node type and <strong>value:</strong> url
	 */
	public void drawMap(int anaType, Map treeMap, String picFilePath,
			boolean genHtml, String htmlFilePath, Map urlMap) {
		// 数据信息存放在BasicMdGraphicalNode
		BufferedImage bi = new BufferedImage(
				BasicMdGraphicalNode.imgWidth,
				BasicMdGraphicalNode.imgHeight,
				BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = bi.createGraphics();

		// set background color
		g.fillRect(0, 0, BasicMdGraphicalNode.imgWidth,
				BasicMdGraphicalNode.imgHeight);

		g.setFont(Font.decode("Times New Roman"));

		// 画连线
		Iterator it = treeMap.keySet().iterator();
		while (it.hasNext()) {
			Integer keySubLevel = (Integer) it.next();
			Vector curV = (Vector) treeMap.get(keySubLevel);
			if (curV.size() <= 0)
				continue;
			BasicMdGraphicalNode[] gNodes = (BasicMdGraphicalNode[]) curV
					.toArray(new BasicMdGraphicalNode[1]);

			for (int i = 0; i < gNodes.length; i++) {
				if (anaType == MetadataConstants.ANALYSIS_TYPE_AFFECTION) {
					// Affection draws each edge from the source's right point to this node's left
					// point; kindred draws the same edge from this node's right point to the
					// target's left point. Either way each stored edge is drawn once.
					if (gNodes[i].getSrcNodeList().size() > 0) {
						BasicMdGraphicalNode[] srcGNodes = (BasicMdGraphicalNode[]) gNodes[i]
								.getSrcNodeList().toArray(
										new BasicMdGraphicalNode[1]);
						for (int j = 0; j < srcGNodes.length; j++) {
							drawLine(g, srcGNodes[j].getTargetAttachedPointX(),
									srcGNodes[j].getTargetAttachedPointY(),
									gNodes[i].getSrcAttachedPointX(), gNodes[i]
											.getSrcAttachedPointY());
						}
					}
				} else if (anaType == MetadataConstants.ANALYSIS_TYPE_KINDRED){
					if (gNodes[i].getTargetNodeList().size() > 0) {
						BasicMdGraphicalNode[] tgtGNodes = (BasicMdGraphicalNode[]) gNodes[i]
								.getTargetNodeList().toArray(
										new BasicMdGraphicalNode[1]);
						for (int j = 0; j < tgtGNodes.length; j++) {
							drawLine(g, tgtGNodes[j].getSrcAttachedPointX(),
									tgtGNodes[j].getSrcAttachedPointY(),
									gNodes[i].getTargetAttachedPointX(), gNodes[i]
											.getTargetAttachedPointY());
						}
					}
				}
			}
		}
		// $~$.画连线

		// 画节点(画完连线后画节点)
		it = treeMap.keySet().iterator();
		while (it.hasNext()) {
			Integer keySubLevel = (Integer) it.next();
			Vector curV = (Vector) treeMap.get(keySubLevel);
			if (curV.size() <= 0)
				continue;
			BasicMdGraphicalNode[] gNodes = (BasicMdGraphicalNode[]) curV
					.toArray(new BasicMdGraphicalNode[1]);

			for (int i = 0; i < gNodes.length; i++) {
				// The icon is looked up by node type, so a type with no entry in imgList gets no
				// icon of its own.
				drawNode(g, gNodes[i].getX(), gNodes[i].getY(),
						(BufferedImage) imgList.get(new Integer(gNodes[i]
								.getMdNodeType())), gNodes[i].getMdNodeText());
			}
		}
		// $~$.画节点(画完连线后画节点)

		writeImage(bi, picFilePath);

		// 1.write map area info
		if (genHtml) {
			// The millisecond timestamp gives each generated page a different image URL, so a
			// browser does not show a cached picture from an earlier analysis.
			String imgUrl = "mapfile/" + new File(picFilePath).getName() + "?time="+ System.currentTimeMillis();
			writeMapFile(treeMap, htmlFilePath, imgUrl, urlMap);
		}
		// ~.1. write map area info
	}

	/**
	 * Write image to external path
	 * 
	 * @param bi
	 *            image
	 * @param filepath
	 *            external path
	 */
	protected void writeImage(BufferedImage bi, String filepath) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(filepath);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
			// Failures are only logged, so drawMap still writes the map file when the image could
			// not be written.
			encoder.encode(bi);
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		}
	}

	/**
	 * Draw node (point's image)
	 * 
	 * @param g
	 *            Graphics2D
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param img
	 *            Graph image
	 * @param title
	 *            node title text
	 */
	protected void drawNode(Graphics2D g, int x, int y, BufferedImage img,
			String title) {

		g.drawImage(img, null, x, y);
		// The label's baseline sits 4 px above the icon's top edge.
		drawString(g, title, Color.blue, Color.white, x, y - 4);
	}

	/**
	 * 画连线
	 * 
	 * @param g
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	protected void drawLine(Graphics2D g, int x1, int y1, int x2, int y2) {
		g.setColor(Color.black);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draw string in the graph image
	 * 
	 * @param g
	 *            Graphics2D
	 * @param text
	 *            string
	 * @param foreColor text's fore color
	 * @param backColor text's background color
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 */
	public void drawString(Graphics2D g, String text, Color foreColor,
			Color backColor, int x, int y) {
		// create font metrics
		FontMetrics fm = g.getFontMetrics();
		int height = fm.getHeight();
		int width = fm.stringWidth(text);

		g.setColor(backColor);
		// The box runs from y - ascent - leading down to y + descent, covering the whole text line
		// and hiding any line drawn under it.
		g.fillRect(x, (y - height + fm.getDescent()), width, height);

		g.setColor(foreColor);
		g.drawString(text, x, y);
	}

	/**
	 * Write the related area file, if activate the area, it will call the page associated by url_addr
	 * and open the page in master window
	 * 
	 * @param treeMap
	 *            node map
	 * @param filepath
	 *            path
	 * @param imgUrl
	 *            html page tag refer to the image's url address
	 * @param urlMap map of url address, its structure is like <strong>key:</strong> node type and <strong>value:</strong> url
	 */
	protected void writeMapFile(Map treeMap, String filepath, String imgUrl,
			Map urlMap) {
		StringBuffer sb = new StringBuffer("");
		sb.append("<HTML>\n");
		sb.append("<HEAD>\n");
		sb.append("<TITLE>\n");
		sb.append("Computer Associates's Report Template Builder - model Document\n");
		sb.append("</TITLE>\n");
		sb.append("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n");
		sb.append("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">\n");
		sb.append("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">\n");
		sb.append("</HEAD>\n");
		sb.append("<BODY ONUNLOAD=\"close_winrep();\">\n");
		sb.append("<SCRIPT>\n");
		sb.append("var win = null;\n");
		sb.append("function close_winrep()\n");
		sb.append("{");
		sb.append(" if (win && !win.closed)\n");
		sb.append(" {\n");
		sb.append("  win.close();\n");
		sb.append(" }\n");
		sb.append("}\n");
		sb.append("\n");
		sb.append("function show_rep(url)\n");
		sb.append("{\n");
		sb.append("  document.location.href=url;\n");
		sb.append("}\n");
		sb.append("</SCRIPT>\n");
		sb.append("<P><IMG src='" + imgUrl + "' usemap ='#mapdiagram' border='0'>\n");
		sb.append("<MAP name='mapdiagram'>\n");

		// clickable areas for nodes and lines
		Iterator it = treeMap.keySet().iterator();
		while (it.hasNext()) {
			Integer keySubLevel = (Integer) it.next();
			Vector curV = (Vector) treeMap.get(keySubLevel);
			if (curV.size() <= 0)
				continue;
			BasicMdGraphicalNode[] gNodes = (BasicMdGraphicalNode[]) curV
					.toArray(new BasicMdGraphicalNode[1]);

			// Each node gets a 16x16 clickable box over its icon, and each incoming edge gets a
			// 16x16 box centred on the line's midpoint.
			for (int i = 0; i < gNodes.length; i++) {
				int x1 = gNodes[i].getX();
				int x2 = gNodes[i].getX() + 16;
				int y1 = gNodes[i].getY();
				int y2 = gNodes[i].getY() + 16;
				int nodeType = gNodes[i].getMdNodeType();
				String objId = gNodes[i].getObjID();
				objId = objId.substring(0,objId.indexOf("."));
				// urlMap is keyed by the type as a string, for example "402". A missing type
				// starts from an empty URL, and the object id parameters are still appended.
				String url = (String)urlMap.get(""+nodeType);
				if (url == null) url = "";

				if (nodeType == 501 || nodeType == 901) { //cube
					url += "&_936CG1="+objId;
				} else if (nodeType == 3 || nodeType == 403) { //expert's column (_G6BEG2)
					url += "&_G6BEG2="+objId;
					url += "&_DG5AH2="+objId;
					url += "&_48I3H2="+objId;
					url += "&_28DA62="+objId;
				} else {
					url += "&_CAIC52="+objId;
					url += "&_G379G2="+objId;
					url += "&_KIGGD2="+objId;
					url += "&_6IK2D2="+objId;
					url += "&_CF6AI2="+objId;
					url += "&_1G3AH2="+objId;
					url += "&_8D9BC2="+objId;
					url += "&_K4G662="+objId;
				}

				sb.append("<AREA HREF=\"#\" ONCLICK=\"show_rep('" + url
						+ "');\" alt='" + gNodes[i].getMdNodeText() + "' shape='rect' coords='" + x1
						+ "," + y1 + "," + x2 + "," + y2 + "'>\n");
				if (gNodes[i].getSrcNodeList().size() > 0) {
					BasicMdGraphicalNode[] srcGNodes = (BasicMdGraphicalNode[]) gNodes[i]
							.getSrcNodeList().toArray(
									new BasicMdGraphicalNode[1]);
					for (int j = 0; j < srcGNodes.length; j++) {
						int xx = (srcGNodes[j].getTargetAttachedPointX() + gNodes[i]
								.getSrcAttachedPointX()) / 2;
						int yy = (srcGNodes[j].getTargetAttachedPointY() + gNodes[i]
								.getSrcAttachedPointY()) / 2;
						int xx1 = xx - 8;
						int xx2 = xx + 8;
						int yy1 = yy - 8;
						int yy2 = yy + 8;
						sb
								.append("<AREA HREF=\"#\" ONCLICK=\"var rep='"
										+ gNodes[i].getObjID()
										+ "'; show_rep(rep);\" alt='"
										+ gNodes[i].getMdNodeText() + "' shape='rect' coords='"
										+ xx1 + "," + yy1 + "," + xx2 + ","
										+ yy2 + "'>\n");
					}
				}

			}
		}

		sb.append("</MAP>\n");
		sb.append("</IMG>\n");
		sb.append("</P>\n");
		sb.append("</BODY>\n");
		sb.append("</HTML>\n");

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(filepath));
			writer.write(sb.toString());
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Reads CREATEVT/STEP1..3, then from AFFECTION-ANALYSIS (for any other anaType,
	 * KINDRED-ANALYSIS) the DBOBJECT or DBCOLUMN branch under SQL/FILLVT1..3. Any objType other
	 * than OBJ_TYPE_TABLE uses DBCOLUMN.
	 */
	public Map getSqlMap(int anaType, int objType, String sqlFilePath) throws MetaException {
		Map sqlMap = new HashMap();
		String step1,step2,step3,tdInsideOnly,tdInsideOut,noFilter,martFilter,ssFilterInsideOnly,
		ssFilterInsideOut,showAll,hideSpecific;
		try {
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new File(sqlFilePath));
			Element root = doc.getRootElement();
			Element createVt = root.getChild("CREATEVT");
			step1 = createVt.getChild("STEP1").getText();
			step2 = createVt.getChild("STEP2").getText();
			step3 = createVt.getChild("STEP3").getText();

			Element object = null;
			Element column = null;
			Element affectionAnalysis = root.getChild("AFFECTION-ANALYSIS");
			Element kindredAnalysis = root.getChild("KINDRED-ANALYSIS");

			if(MetadataConstants.ANALYSIS_TYPE_AFFECTION == anaType){
				object = affectionAnalysis.getChild("DBOBJECT");
				column = affectionAnalysis.getChild("DBCOLUMN");
			}else{
				object = kindredAnalysis.getChild("DBOBJECT");
				column = kindredAnalysis.getChild("DBCOLUMN");
			}

			// Entries that do not apply to this analysis stay "", so every key is always present
			// in the returned map.
			noFilter = "";
			ssFilterInsideOnly = "";
			ssFilterInsideOut = "";
			martFilter = "";
			tdInsideOnly = "";
			tdInsideOut = "";
			showAll = "";
			hideSpecific = "";
			if (MetadataConstants.OBJ_TYPE_TABLE == objType){
				tdInsideOnly = object.getChild("SQL").getChild("FILLVT1").getChild("TDINSIDEONLY").getText();
				tdInsideOut  = object.getChild("SQL").getChild("FILLVT1").getChild("TDINSIDEOUT").getText();
				noFilter     = object.getChild("SQL").getChild("FILLVT2").getChild("NOFILTER").getText();
				if(MetadataConstants.ANALYSIS_TYPE_AFFECTION == anaType){
					martFilter = object.getChild("SQL").getChild("FILLVT2").getChild("MARTFILTER").getText();
				}else if (MetadataConstants.ANALYSIS_TYPE_KINDRED == anaType){
					ssFilterInsideOnly = object.getChild("SQL").getChild("FILLVT2").getChild("SSFILTER").getChild("TDINSIDEONLY").getText();
					ssFilterInsideOut  = object.getChild("SQL").getChild("FILLVT2").getChild("SSFILTER").getChild("TDINSIDEOUT").getText();
				}
				showAll      = object.getChild("SQL").getChild("FILLVT3").getChild("SHOWALL").getText();
				hideSpecific = object.getChild("SQL").getChild("FILLVT3").getChild("HIDESPECIFIC").getText();			
			}else{
				tdInsideOnly = column.getChild("SQL").getChild("FILLVT1").getChild("TDINSIDEONLY").getText();
				tdInsideOut  = column.getChild("SQL").getChild("FILLVT1").getChild("TDINSIDEOUT").getText();
				noFilter     = column.getChild("SQL").getChild("FILLVT2").getChild("NOFILTER").getText();
				if(MetadataConstants.ANALYSIS_TYPE_AFFECTION == anaType){
					martFilter = column.getChild("SQL").getChild("FILLVT2").getChild("MARTFILTER").getText();
				}else if(MetadataConstants.ANALYSIS_TYPE_KINDRED == anaType){
					ssFilterInsideOnly = column.getChild("SQL").getChild("FILLVT2").getChild("SSFILTER").getChild("TDINSIDEONLY").getText();
					ssFilterInsideOut  = column.getChild("SQL").getChild("FILLVT2").getChild("SSFILTER").getChild("TDINSIDEOUT").getText();
				}
				showAll      = column.getChild("SQL").getChild("FILLVT3").getChild("SHOWALL").getText();
				hideSpecific = column.getChild("SQL").getChild("FILLVT3").getChild("HIDESPECIFIC").getText();
			}
			sqlMap.put("STEP1", step1);
			sqlMap.put("STEP2", step2);
			sqlMap.put("STEP3", step3);
			sqlMap.put("TDINSIDEONLY", tdInsideOnly);
			sqlMap.put("TDINSIDEOUT", tdInsideOut);
			sqlMap.put("NOFILTER", noFilter);
			sqlMap.put("MARTFILTER", martFilter);	
			sqlMap.put("SSFILTERINSIDEONLY", ssFilterInsideOnly);
			sqlMap.put("SSFILTERINSIDEOUT", ssFilterInsideOut);
			sqlMap.put("SHOWALL", showAll);
			sqlMap.put("HIDESPECIFIC", hideSpecific);

		} catch (Exception e) {
			// A missing element shows up as a null from getChild and is reported here as an error
			// in this file.
			throw new MetaException("Error in SQL config file " + sqlFilePath, e);
		}
		return sqlMap;
	}


	/**
	 * Run the analysis in the database and draw the resulting graph image
	 * (and optionally the related area file); one analysis at a time, as the
	 * layout is kept in the static fields of BasicMdGraphicalNode.
	 * 
	 * @param anaType
	 * @param objType
	 * @param hideview
	 * @param internalonly
	 * @param level
	 * @param startId
	 * @param verDate
	 * @param martFilter
	 * @param ssFilter
	 * @param sqlFilePath
	 * @param imgPath
	 * @param picFilePath
	 * @param genHtml
	 * @param htmlFilePath
	 * @param urlMap
	 * @return node map
	 */
	public static synchronized Map doAnalysis(int anaType, int objType, boolean hideview, 
			boolean internalonly, String level, String startId, String verDate, 
			String martFilter, String ssFilter, String sqlFilePath, String imgPath, String picFilePath,
			boolean genHtml, String htmlFilePath, Map urlMap) throws MetaException {
		MetadataAnalyse analyse = new MetadataAnalyse();
		DBQueryEngine engine = null;
		
		Map graphicalTreeMap = null;
		try {
			analyse.initialize(imgPath);
			//then gets sql from the config file
			Map  sqlMap     = analyse.getSqlMap(anaType, objType, sqlFilePath);
			String step1      = (String)sqlMap.get("STEP1");
			String step2      = (String)sqlMap.get("STEP2");
			String step3      = (String)sqlMap.get("STEP3");
			String tdInsideOnly         = (String)sqlMap.get("TDINSIDEONLY");
			String tdInsideOut          = (String)sqlMap.get("TDINSIDEOUT");
			String noFilterSql  = (String)sqlMap.get("NOFILTER");
			String martFilterSql  = (String)sqlMap.get("MARTFILTER");
			String ssFilterInsideOnlySql  = (String)sqlMap.get("SSFILTERINSIDEONLY");
			String ssFilterInsideOutSql  = (String)sqlMap.get("SSFILTERINSIDEOUT");
			String showAll      = (String)sqlMap.get("SHOWALL");
			String hideSpecific = (String)sqlMap.get("HIDESPECIFIC");

			//$TYPE: the types shown when views are hidden
			hideSpecific = hideSpecific.replaceAll("\\$TYPE","'"+MetadataTypeConstants.SOURCE_TABLE+"','"+MetadataTypeConstants.TERADATA_OBJ+"','"+MetadataTypeConstants.DATAFILE+"'");

			//the values bound for the other $variables
			Map values = new HashMap();
			values.put("START_ID", startId);
			values.put("LEVEL", level);
			values.put("VERDATE", verDate);
			values.put("MARTLIST", martFilter);
			values.put("SSLIST", ssFilter);

			engine = DBUtil.createQueryEngine();
			// STEP1 to STEP3 come from CREATEVT and run before any FILLVT statement. The FILLVT1,
			// FILLVT2 and FILLVT3 statements then run in that order, and the mappings are read
			// only after all of them.
			DBUtil.execute(engine, step1);
			DBUtil.execute(engine, step2);
			DBUtil.execute(engine, step3);

			if(internalonly){
				execute(engine, tdInsideOnly, values);
			}else{
				execute(engine, tdInsideOut, values);
			}
			// Affection uses MARTFILTER only when martFilter is non-empty, otherwise NOFILTER.
			// Kindred uses an SSFILTER variant, picked by internalonly, only when ssFilter is
			// non-empty. Any other anaType runs no FILLVT2 statement.
			if(MetadataConstants.ANALYSIS_TYPE_AFFECTION == anaType){
				if(martFilter != null && martFilter.length() > 0){
					logger.debug("exec martfilter");
					execute(engine, martFilterSql, values);
				}else{
					logger.debug("exec nofilter");
					execute(engine, noFilterSql, values);
				}
			}else if(MetadataConstants.ANALYSIS_TYPE_KINDRED == anaType){
				if(ssFilter != null && ssFilter.length() > 0){
					if(internalonly){
						logger.debug("exec ssfilter inside only");
						execute(engine, ssFilterInsideOnlySql, values);						
					}else{
						logger.debug("exec ssfilter inside out");
						execute(engine, ssFilterInsideOutSql, values);						
					}
				}else{
					logger.debug("exec nofilter");
					execute(engine, noFilterSql, values);
				}
			}
		
			if(hideview){
				execute(engine, hideSpecific, values);
			}else{
				execute(engine, showAll, values);
			}

			MDRelaMapping[] mdRelaMappings = DBInf.getInstance().getMDRelaMappings(engine, startId, verDate);

			graphicalTreeMap = analyse.affectAnalyse(anaType, objType, mdRelaMappings);
			analyse.drawMap(anaType, graphicalTreeMap, picFilePath, genHtml, htmlFilePath, urlMap);			

		} catch (MetaException e) {
			logger.error(e, e);
			throw (e);
		} catch (Exception e) {
			logger.error(e, e);
			throw (new MetaException(e));
		} finally{
			// vt1 to vt3 are dropped while the engine is still open, so this must come before
			// destoryQueryEngine. A failed drop is only logged, and the engine is destroyed either
			// way.
			if (engine != null) {
				try {
					engine.execute("drop table vt1;");
					engine.execute("drop table vt2;");
					engine.execute("drop table vt3;");
				} catch (Exception e) {
					logger.error(e, e);
				}
				DBUtil.destoryQueryEngine(engine);
			}
		}

		return graphicalTreeMap;
	}

	/**
	 * Run a statement of the SQL file with each $START_ID, $LEVEL, $VERDATE, $MARTLIST and $SSLIST in it
	 * bound as a ? to its value; a list ($MARTLIST, $SSLIST: quoted, comma-separated) gets a ? per item.
	 */
	protected static void execute(DBQueryEngine engine, String sql, Map values) throws QueryException {
		List params = new ArrayList();
		StringBuffer sb = new StringBuffer();
		// Each $START_ID, $LEVEL, $VERDATE, $MARTLIST or $SSLIST becomes a bind marker, and params
		// gets its value in the same left-to-right order the markers appear in the SQL. A
		// $MARTLIST value of 'A','B''C' becomes "?, ?" with params A and B'C, since doubled quotes
		// are undone. Text outside quotes is ignored, so a list with no quoted item leaves no
		// marker at all.
		Matcher m = Pattern.compile("\\$(START_ID|LEVEL|VERDATE|MARTLIST|SSLIST)").matcher(sql);
		while (m.find()) {
			String value = (String) values.get(m.group(1));
			if (m.group(1).endsWith("LIST")) {
				StringBuffer marks = new StringBuffer();
				Matcher item = Pattern.compile("'((?:[^']|'')*)'").matcher(value);
				while (item.find()) {
					marks.append(marks.length() > 0 ? ", ?" : "?");
					params.add(item.group(1).replace("''", "'"));
				}
				// The replacement holds only '?', ',' and ' ', so appendReplacement finds no group
				// reference or escape in it.
				m.appendReplacement(sb, marks.toString());
			} else {
				m.appendReplacement(sb, "?");
				params.add(value);
			}
		}
		m.appendTail(sb);
		engine.execute(sb.toString(), params);
	}

	protected void sortNodeList(final List nodeList) {
		Collections.sort(nodeList, new Comparator(){
			public int compare(Object a, Object b) {
				BasicMdGraphicalNode node1 = (BasicMdGraphicalNode)a;
				BasicMdGraphicalNode node2 = (BasicMdGraphicalNode)b;
				// The comparison is on the upper-cased text, so top-to-bottom order in a column
				// ignores case.
				return node1.getMdNodeText().toUpperCase().compareTo(node2.getMdNodeText().toUpperCase());
			}
		});		
	}
	
	/**
	 * A sample run that reads the config, icons and output paths relative to the working
	 * directory.
	 */
	public static void main(String[] args) {		
		Map urlMap = new HashMap();
		urlMap.put("402","http://reports.example:8080/app/portal/jsp/online/multiTabBaseInfoMain.jsp?pageForward=resultList&entityID=R112701,R112702,R1136,R1137,R112703,R1138,R1139,R1140&_CAIC51=2009-02-11+01%3A10%3A06&_G379G1=2009-02-11+01%3A10%3A06&_KIGGD1=2009-02-11+01%3A10%3A06&_6IK2D1=2009-02-11+01%3A10%3A06&_CF6AI1=2009-02-11+01%3A10%3A06&_1G3AH1=2009-02-11+01%3A10%3A06&_8D9BC1=2009-02-11+01%3A10%3A06&_K4G661=2009-02-11+01%3A10%3A06&_CAIC52=9847ACB785154CF6B53780D4DB1B2EBC&_G379G2=9847ACB785154CF6B53780D4DB1B2EBC&_KIGGD2=9847ACB785154CF6B53780D4DB1B2EBC&_6IK2D2=9847ACB785154CF6B53780D4DB1B2EBC&_CF6AI2=9847ACB785154CF6B53780D4DB1B2EBC&_1G3AH2=9847ACB785154CF6B53780D4DB1B2EBC&_8D9BC2=9847ACB785154CF6B53780D4DB1B2EBC&_K4G662=9847ACB785154CF6B53780D4DB1B2EBC");
		urlMap.put("405","");
		try {
			MetadataAnalyse.doAnalysis(2, 1, true, false, "3", "FED478B9AAF945CDB23F2CE1FD5397AB",
					"2008-12-23 18:40:11", "", "",
					".\\MD3SQL_CONFIG.XML", ".\\", ".\\test.jpg", true, ".\\test.htm", urlMap);
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
}
