/*
 * Holds one layout column for DrawMap: its nodes in a TreeMap keyed by id, iterated in ascending
 * id order, plus the column's left, top, width and height, which stay -1 until DrawMap's
 * calcColumns sets them.
 */
package com.pribedex.engine.util.draw2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 列信息
 * 
 */
class Column {
	
	private int index;
	private Map nodes;
	private int left;
	private int upper;
	private int width;
	private int height;
	
	public Column(int index){
		this.index = index;
		this.nodes = new TreeMap();
		this.left = -1;
		this.upper = -1;
		this.width = -1;
		this.height = -1;
	}

	public int getHeight() {
		return height;
	}

	public int getIndex() {
		return index;
	}

	public int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	void setHeight(int height) {
		this.height = height;
	}

	public int getLeft() {
		return left;
	}

	void setLeft(int left) {
		this.left = left;
	}

	public int getUpper() {
		return upper;
	}

	void setUpper(int upper) {
		this.upper = upper;
	}
	
	/**
	 * Also points the node back at this column; a node whose id is already present replaces the
	 * earlier entry.
	 */
	public void addNode(Node node) throws MetaMapException{
		nodes.put(node.getId(), node);
		node.setColumn(this);
	}
	
	Map getNodes(){
		return nodes;
	}
}
