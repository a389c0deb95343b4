/*
 * One table of a FROM clause, with its name and alias kept exactly as written and never changed.
 */
package com.pribedex.sqlparser.interpret;

public class FromTableDef
{
	// table name as written, e.g. DWDB.CUSTOMER
	private String name;
	private String alias;

	public FromTableDef(String name, String alias)
	{
		this.name = name;
		this.alias = alias;
	}

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}
}
