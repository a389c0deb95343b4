/*
 * Pairs an expression's text with the column references found in it, both fixed at construction.
 */
package com.pribedex.sqlparser.interpret;

import java.util.List;

public class Expression
{
	// column references (Variable) found in the expression
	private List variables;
	private String text;

	public Expression(List variables, String text)
	{
		this.variables = variables;
		this.text = text;
	}

	/**
	 * Returns the list given to the constructor itself.
	 */
	public List allVariables()
	{
		return variables;
	}

	public String text()
	{
		return text;
	}
}
