package com.pribedex.sqlparser.parser.cognos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

import com.pribedex.sqlparser.interpret.FromTableDef;
import com.pribedex.sqlparser.interpret.SelectColumn;
import com.pribedex.sqlparser.interpret.TableSelectExpression;
import com.pribedex.sqlparser.node.StatementTree;
import com.pribedex.sqlparser.node.Variable;

public class COGNOSTest
{
	private static TableSelectExpression parse(String sql) throws Exception
	{
		// getBytes() uses the default charset, which is enough for the ASCII statements here.
		StatementTree tree = new COGNOS(new ByteArrayInputStream(sql.getBytes())).Statement();
		return (TableSelectExpression) tree.map.get("table_expression");
	}

	// FROM tables as "name alias", the way CognosParser fills its table map
	private static String tables(TableSelectExpression sel)
	{
		StringBuffer sb = new StringBuffer();
		ArrayList defs = sel.from_clause.def_list;
		for (int i = 0; i < defs.size(); i++)
		{
			FromTableDef t = (FromTableDef) defs.get(i);
			// A table without an alias is shown by name only.
			sb.append(i > 0 ? ", " : "").append(t.getName()).append(t.getAlias() == null ? "" : " " + t.getAlias());
		}
		return sb.toString();
	}

	// column references per select column as "qualifier.name", "*" for a glob
	private static String columns(TableSelectExpression sel)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sel.columns.size(); i++)
		{
			SelectColumn c = (SelectColumn) sel.columns.get(i);
			sb.append(i > 0 ? ", " : "");
			// A null expression stands for a bare glob.
			if (c.expression == null)
			{
				sb.append("*");
				continue;
			}
			for (int j = 0; j < c.expression.allVariables().size(); j++)
			{
				Variable v = (Variable) c.expression.allVariables().get(j);
				String q = v.table_name.getName();
				// The variables of one column are separated by spaces. An unqualified one shows
				// only its name.
				sb.append(j > 0 ? " " : "").append(q == null ? "" : q + ".").append(v.getName());
			}
		}
		return sb.toString();
	}

	private static String text(TableSelectExpression sel, int i)
	{
		return ((SelectColumn) sel.columns.get(i)).expression.text().toString();
	}

	@Test
	public void selectListExpressions() throws Exception
	{
		TableSelectExpression sel = parse("select T1.CUST_ID, \"T1\".\"CUST_NAME\" \"Name\", sum(T2.AMT) as total,"
			+ " T1.A + T2.B * (2 - T1.C) / 4 || 'x' x, count(*), 'it''s' lit, -10.5e2, null,"
			+ " CASE WHEN T1.S = 'Y' THEN T2.C ELSE 0 END flag, case T1.K when 1 then 'a' end,"
			+ " cast(T1.D as decimal(10, 2)), coalesce(T1.E, T2.E), DWDB.CUSTOMER.CUST_ID, T2.*, *"
			+ " from DWDB.CUSTOMER T1, \"DWDB\".\"ORDERS\" T2;");
		// Columns holding no column reference, such as count(*), the literals and null, give empty
		// entries. Quoted identifiers lose their quotes, and T2.* comes out as a plain "*".
		assertEquals("T1.CUST_ID, T1.CUST_NAME, T2.AMT, T1.A T2.B T1.C, , , , , T1.S T2.C, T1.K,"
			+ " T1.D, T1.E T2.E, DWDB.CUSTOMER.CUST_ID, *, *", columns(sel));
		assertEquals("DWDB.CUSTOMER T1, DWDB.ORDERS T2", tables(sel));
		// The text keeps the call as written. The texts at 3 and 8 leave out the aliases "x" and
		// "flag".
		assertEquals("sum(T2.AMT)", text(sel, 2));
		assertEquals("T1.A + T2.B * (2 - T1.C) / 4 || 'x'", text(sel, 3));
		assertEquals("CASE WHEN T1.S = 'Y' THEN T2.C ELSE 0 END", text(sel, 8));
	}

	@Test
	public void unqualifiedColumnFallsBackToTheTable() throws Exception
	{
		TableSelectExpression sel = parse("select CUST_ID, trim(NAME) from DWDB.CUSTOMER;");
		assertEquals("CUST_ID, NAME", columns(sel));
		Variable v = (Variable) ((SelectColumn) sel.columns.get(0)).expression.allVariables().get(0);
		// An unqualified column keeps a null table name, for the caller to resolve against the
		// FROM tables.
		assertNull(v.table_name.getName());
	}

	@Test
	public void joins() throws Exception
	{
		TableSelectExpression sel = parse("select a.X, b.Y, g.Z from DB.A a inner join DB.B b on a.K = b.K"
			+ " left outer join DB.C c on c.K = a.K and c.T = 'x' right join DB.D as d on d.K = a.K"
			+ " full outer join DB.E e on e.K = d.K cross join DB.F f join DB.G g on (g.K = f.K);");
		// Every join form contributes its table in order of appearance, including "as d" and the
		// cross join.
		assertEquals("DB.A a, DB.B b, DB.C c, DB.D d, DB.E e, DB.F f, DB.G g", tables(sel));
		assertEquals("a.X, b.Y, g.Z", columns(sel));
	}

	@Test
	public void clausesAreLeftAside() throws Exception
	{
		// The sel shorthand, line and block comments, and a statement without a closing semicolon
		// are all accepted.
		TableSelectExpression sel = parse("sel distinct T1.A, sum(T2.B) -- total\n from DB.X T1, DB.Y T2 /* join */"
			+ " where T1.K = T2.K and (T1.C in (1, 2) or T1.D not between 1 and 5) and T1.E is not null"
			+ " and T1.F not like 'a%' and not T1.G <> 0 and T1.H >= 1 group by T1.A, T1.J"
			+ " having sum(T2.B) > 100 order by T1.A desc, 2 asc");
		assertEquals("T1.A, T2.B", columns(sel));
		assertEquals("DB.X T1, DB.Y T2", tables(sel));
	}

	@Test(expected = ParseException.class)
	public void missingColumnFails() throws Exception
	{
		// A comma followed directly by FROM must fail to parse.
		parse("select T1.A, from DB.X T1;");
	}
}
