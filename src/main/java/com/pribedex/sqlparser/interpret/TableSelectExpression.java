/*
 * A parsed SELECT: its column list and its FROM clause, both created empty.
 */
package com.pribedex.sqlparser.interpret;

import java.util.ArrayList;

public class TableSelectExpression
{
	public ArrayList columns = new ArrayList();
	public FromClause from_clause = new FromClause();
}
