package com.pribedex.sqlparser.node;

public class TableName
{
	// qualifier as written, null when the column has none
	private String name;

	public TableName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
