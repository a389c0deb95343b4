package com.pribedex.engine.util.draw2;

import java.awt.Point;

/**
 * One box on the map. MetadataMapGen keys nodes by id and passes the same stage code as colIndex
 * and type.
 */
public class Node
{
	private  String id;
	private int colIndex;
	private String content;
	private  int type;
	
	//upper left corner point, to be set by DrawMap; it defines the size,the location, and etc
	int upper, left, width, height;
	int stringWidth;
	private Point upper_left;

//	bottom right corner point,the second corner
	private Point bottom_right;

	//The column node should be placed
	private Column column;
	
	public Node(String id,int colIndex,String content,int type)
	{
		this.id = id;
		this.colIndex = colIndex;
		this.content = content;
		this.type = type;
	}

	public Point getBottom_right()
	{
		return bottom_right;
	}

	void setBottom_right(Point bottom_right)
	{
		this.bottom_right = bottom_right;
	}

	public Point getUpper_left()
	{
		return upper_left;
	}

	void setUpper_left(Point upper_left)
	{
		this.upper_left = upper_left;
	}

	public int getColIndex()
	{
		return colIndex;
	}


	public String getContent()
	{
		return content;
	}

	public int getType()
	{
		return type;
	}

	public String getId()
	{
		return id;
	}


	Column getColumn()
	{
		return column;
	}

	void setColumn(Column column)
	{
		this.column = column;
	}

}
