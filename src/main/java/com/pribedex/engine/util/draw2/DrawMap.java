/*
 * Lays out nodes in vertical columns with connecting lines, then renders them into a grayscale
 * JPEG file. calcColumns groups nodes by column index, sizes each node from the font metrics,
 * stacks each column's nodes and centres the column vertically. calcLines then anchors each line
 * using the id lookup that calcColumns built. drawMap runs this layout once through calcPositions,
 * paints the background, then the lines, then the nodes, and writes the image with the JPEG codec.
 */
package com.pribedex.engine.util.draw2;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DrawMap {
	
	private String imagefile;
	
	private List nodes;
	private List lines;
	
	private int imageHeight = -1;
	private int imageWidth = -1;
	
	/**
	 * Built by calcColumns and read by calcLines to find each line's end nodes.
	 */
	private Map idToNode;
	
	/**
	 * Set after layout, so a second calcPositions or drawMap call skips the layout and reuses the
	 * stored positions.
	 */
	private boolean calced = false;
	
	/**
	 * Keyed by Integer column index; TreeMap iteration places lower indices further left.
	 */
	private TreeMap columnInfos;
	
	/**
	 * colSpacing is split evenly to both sides of each column, rowSpacing separates stacked nodes
	 * and pads top and bottom, and boder plus boderSpacing frame the text in each box.
	 */
	private int colSpacing = 50;
	private int rowSpacing = 10;
	private int boderSpacing = 3;
	private int boder = 1;
	
	private String fontName = "宋体-BOLDER-18";
	private Color foreColor = Color.BLACK;
	private Color backColor = Color.WHITE;

	public DrawMap(String fullpathname, Collection nodes, Collection lines){
		this.imagefile = fullpathname;
		this.nodes = new ArrayList();
		this.nodes.addAll(nodes);
		this.lines = new ArrayList();
		this.lines.addAll(lines);
		initImageParams();
	}
	
	public void initImageParams() {
	}
	
	public String getImagefile() {
		return imagefile;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void calcPositions() throws MetaMapException{
		if(calced)
			return;
		else{
			//对相关位置进行计算
			calcColumns();
			// Must follow calcColumns, which fills idToNode and the node corner points read here.
			calcLines();
			calced = true;
		}
	}

	private void calcColumns() throws MetaMapException{
		//按列取节点
		
		int nodesCount = nodes.size();
		columnInfos = new TreeMap();
		idToNode = new HashMap();
		for(int i=0;i<nodesCount;i++){
			Node node = (Node)nodes.get(i);
			int columnIdx = node.getColIndex();
			// A Column is created the first time its index appears, so no column is ever empty.
			if(!columnInfos.containsKey(new Integer(columnIdx))){
				Column columnInfo = new Column(columnIdx);
				columnInfos.put(new Integer(columnIdx), columnInfo);
			}
			Column columnInfo = (Column)columnInfos.get(new Integer(columnIdx));
			columnInfo.addNode(node);
			idToNode.put(node.getId(), node);
		}
		
		//计算每列基本信息
		//计算所有列节点相对于整个图的左边座标
		//取最大高度
		int leftOfColumn = 0;
		int maxHeight = 0;
		Iterator columnInfosIter = columnInfos.values().iterator();
		while(columnInfosIter.hasNext()){
			// Example with colSpacing 50 and columns 100 and 60 wide: the first starts at 25 and
			// the pass ends at 150, the second starts at 175, and the image width is 260.
			leftOfColumn += this.colSpacing / 2;
			Column column = (Column)columnInfosIter.next();
			calcColumnInfo(column,leftOfColumn);
			if(column.getHeight() > maxHeight){
				maxHeight = column.getHeight();
			}
			leftOfColumn += column.getWidth() + this.colSpacing / 2;
		}
		this.imageWidth = leftOfColumn;
		this.imageHeight = maxHeight + this.rowSpacing * 2;
		
		//计算所有节点的绝对座标
		columnInfosIter = columnInfos.values().iterator();
		while(columnInfosIter.hasNext()){
			Column column = (Column)columnInfosIter.next();
			//计算图中列的上方座标
			int columnHeight = column.getHeight();
			// Centres the column vertically; the tallest column gets an upper of rowSpacing, 10.
			column.setUpper((this.imageHeight - columnHeight)/2);
			Iterator nodeIter = column.getNodes().values().iterator();
			while(nodeIter.hasNext()){
				Node node = (Node)nodeIter.next();
				calcNodeAbsolutePos(node);
			}
		}
	}

	private void calcColumnInfo(Column column, int leftOfColumn) {
		column.setLeft(leftOfColumn);
		int maxWidth = -1;
		int height = 0;
		
		// Scratch image used only to obtain FontMetrics for the drawing font.
		BufferedImage bi = new BufferedImage(100,100, BufferedImage.TYPE_BYTE_GRAY);		
		Graphics g = bi.createGraphics();
		g.setFont(Font.decode(fontName));
		
		Iterator nodeIter = column.getNodes().values().iterator();
		while(nodeIter.hasNext()){
			Node node = (Node)nodeIter.next();
			// node.upper is the offset from the column top; three 24-pixel nodes get 0, 34 and 68,
			// and the column height is 92 once the trailing rowSpacing is removed.
			node.upper = height;
			calcNodeSize(node,g);
			if(node.width > maxWidth){
				maxWidth = node.width;
			}
			height += this.rowSpacing + node.height;
		}
		height -= this.rowSpacing;
		column.setWidth(maxWidth);
		column.setHeight(height);
	}

	private void calcLines() throws MetaMapException{
		int linesCount = lines.size();
		for(int i=0;i<linesCount;i++){
			Line line = (Line)lines.get(i);
			Node srcNode = (Node)idToNode.get(line.getSourceNodeId());
			int startx = srcNode.getBottom_right().x;
			// The start is the source box's right edge at its vertical middle, and the end is the
			// target's left edge; an id missing from idToNode gives null here and a
			// NullPointerException.
			int starty = srcNode.getUpper_left().y + (srcNode.getBottom_right().y - srcNode.getUpper_left().y)/2;
			Point start = new Point(startx,starty);
			line.setStartPoint(start);
			Node tgtNode = (Node)idToNode.get(line.getTargetNodeId());
			int endx = tgtNode.getUpper_left().x;
			int endy = tgtNode.getUpper_left().y + (tgtNode.getBottom_right().y - tgtNode.getUpper_left().y)/2;
			Point end = new Point(endx,endy);
			line.setEndPoint(end);
		}
	}

	private void calcNodeSize(Node node, Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		// Height is the ascent plus a 1-pixel border and 3-pixel padding on each side, i.e. ascent
		// + 8; width is the text width + 8.
		node.height = fm.getAscent() + boder * 2 + boderSpacing * 2;
		int stringWidth = fm.stringWidth(node.getContent());
		node.stringWidth = stringWidth;
		node.width = stringWidth + boder * 2 + boderSpacing * 2;
	}

	private void calcNodeAbsolutePos(Node node) {
		Column col = node.getColumn();
		// The box spans the full column width, so all nodes in a column share left and right
		// edges; the bottom edge is inclusive, hence the -1.
		node.left = (col.getWidth() - node.width)/2;
		int startx = col.getLeft();
		int starty = col.getUpper() + node.upper;
		int endx = startx + col.getWidth();
		int endy = starty + node.height - 1;
		Point start = new Point(startx,starty);
		Point end = new Point(endx,endy);
		node.setUpper_left(start);
		node.setBottom_right(end);
	}

	public void drawMap() throws MetaMapException{
		calcPositions();
		//画图
		BufferedImage bi = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_GRAY);	
		
		Graphics g = bi.createGraphics();
		g.setFont(Font.decode(fontName));
		//背景
		g.setColor(backColor);
		g.fillRect(0,0,imageWidth,imageHeight);
		//画连线
		drawLines(g);
		//画节点
		drawNodes(g);
		
		//生成文件
		//保存结果
		OutputStream os = null;
		try{
			os = new FileOutputStream(imagefile);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
			encoder.encode(bi);
		} catch(FileNotFoundException e){
			throw new MetaMapException("无法创建图片文件",e);
		} catch (ImageFormatException e) {
			throw new MetaMapException("图片格式异常",e);
		} catch (IOException e) {
			throw new MetaMapException("IO操作异常",e);
		} finally {
			// The stream is closed even after an encoding failure; a failure to close is only
			// printed.
			if(os != null)
			try{
				os.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private void drawLines(Graphics g) throws MetaMapException{
		int linesCount = lines.size();
		g.setColor(foreColor);
		for(int i=0;i<linesCount;i++){
			Line line = (Line)lines.get(i);
			Point start = line.getStartPoint();
			Point end = line.getEndPoint();	
			g.drawLine(start.x,start.y,end.x,end.y);
		}
	}

	private void drawNodes(Graphics g) throws MetaMapException{
		int nodesCount = nodes.size();
		for(int i=0;i<nodesCount;i++){
			Node node = (Node)nodes.get(i);		
			Point upperLeft = node.getUpper_left();
			Point bottomRight = node.getBottom_right();	
			//背景
			g.setColor(backColor);
			g.fillRect(upperLeft.x,upperLeft.y,bottomRight.x - upperLeft.x,node.height);
			//前景
			g.setColor(foreColor);
			//边框
			g.drawLine(upperLeft.x,upperLeft.y,bottomRight.x,upperLeft.y);
			g.drawLine(upperLeft.x,upperLeft.y,upperLeft.x,bottomRight.y);
			g.drawLine(bottomRight.x,upperLeft.y,bottomRight.x,bottomRight.y);
			g.drawLine(upperLeft.x,bottomRight.y,bottomRight.x,bottomRight.y);
			//内容
			int stringX = (bottomRight.x -  upperLeft.x - node.stringWidth) / 2 + upperLeft.x;
			int stringY = bottomRight.y - this.boder - this.boderSpacing - 1;
			g.drawString(node.getContent(),stringX,stringY);
		}
	}
	
	
	/**
	 * Demo that lays out eight nodes across five columns with eleven lines and writes test.jpg to
	 * the working directory.
	 */
	public static void main(String[] args){
		List nodes = new ArrayList();
		List lines = new ArrayList();
		Node node1 = new Node("1",0,"节点1节点1节点1节点1节点1节点1",0);
		Node node2 = new Node("2",1,"节点2",0);
		Node node3 = new Node("3",1,"节点3",0);
		Node node4 = new Node("4",2,"节点4节点4节点4节点4节点4",0);
		Node node5 = new Node("5",2,"节点5",0);
		Node node6 = new Node("6",2,"节点6",0);
		Node node7 = new Node("7",3,"节点7",0);
		Node node8 = new Node("8",4,"节点8",0);
		nodes.add(node1);
		nodes.add(node2);
		nodes.add(node3);
		nodes.add(node4);
		nodes.add(node5);
		nodes.add(node6);
		nodes.add(node7);
		nodes.add(node8);
		Line line1 = new Line("1","2");
		Line line2 = new Line("1","3");
		Line line3 = new Line("1","4");
		Line line4 = new Line("2","4");
		Line line5 = new Line("2","5");
		Line line6 = new Line("3","6");
		Line line7 = new Line("3","5");
		Line line8 = new Line("6","7");
		Line line9 = new Line("7","8");
		Line line10 = new Line("5","8");
		Line line11 = new Line("2","7");
		lines.add(line1);
		lines.add(line2);
		lines.add(line3);
		lines.add(line4);
		lines.add(line5);
		lines.add(line6);
		lines.add(line7);
		lines.add(line8);
		lines.add(line9);
		lines.add(line10);
		lines.add(line11);
		DrawMap drawer = new DrawMap("test.jpg",nodes,lines);
		try{
			drawer.drawMap();
		}catch(MetaMapException e){
			e.printStackTrace();
		}
	}

}
