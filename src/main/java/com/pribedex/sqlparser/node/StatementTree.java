package com.pribedex.sqlparser.node;

import java.util.HashMap;

public class StatementTree
{
	// parts of the statement, "table_expression" holds the select
	public HashMap map = new HashMap();
}
