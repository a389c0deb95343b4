/*
 * A column reference: its name and a table qualifier.
 */
package com.pribedex.sqlparser.node;

public class Variable
{
	/**
	 * Public and reassignable, unlike the name.
	 */
	public TableName table_name;
	private String name;

	public Variable(TableName table_name, String name)
	{
		this.table_name = table_name;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
