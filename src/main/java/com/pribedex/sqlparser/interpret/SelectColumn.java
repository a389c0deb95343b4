package com.pribedex.sqlparser.interpret;

public class SelectColumn
{
	// null for * and alias.*
	public Expression expression;
}
