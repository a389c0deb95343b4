package com.pribedex.sqlparser.interpret;

import java.util.ArrayList;

public class FromClause
{
	// FromTableDef list in the order written
	public ArrayList def_list = new ArrayList();
}
