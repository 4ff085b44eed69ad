/*
 * Checks parts of the SQL engine that evaluate locally: aggregate types and values, list
 * aggregation, time differences, scalar subqueries, rewriters that fold select items and replace
 * aliases, and DDL run through the data context. Two tests start a local server on a free port and
 * connect through DriverManager, because those rewriters and executors read the session of a live
 * connection.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.InformixStandIn;

/**
 * The SQL engine's local evaluation, nodes and statements.
 */
class SqlEngineTest
{
	@Test
	void averageTypeAndValue() throws Exception
	{
		AvgFunction type = new AvgFunction(null, new ArrayList<ArgumentDefinition>());
		SqlTypeInfo doubled = type.evaluate(new ArgumentContext(new SqlTypeInfo(Types.INTEGER, 10, 10, 0)));
		// An INTEGER argument averages to DOUBLE, and a second call returns the same type object;
		// a DECIMAL type is returned as given.
		assertEquals(Types.DOUBLE, doubled.sqlType);
		assertSame(doubled, type.evaluate(new ArgumentContext(new SqlTypeInfo(Types.INTEGER, 10, 10, 0))));
		SqlTypeInfo decimal = new SqlTypeInfo(Types.DECIMAL, 10, 10, 2);
		assertSame(decimal, new AvgFunction(null, new ArrayList<ArgumentDefinition>()).evaluate(new ArgumentContext(decimal)));
		// The null is skipped and "4" is read as a number, so the average is (1 + 4) / 2 = 2.5; no
		// values at all give 0.0.
		assertEquals(2.5, new AvgFunction2(false).evaluate(null, new Object[] { 1, null, "4" }));
		assertEquals(0D, new AvgFunction2(false).evaluate(null, new Object[0]));
	}

	@Test
	void listAggregationSkipsNullsAndClears() throws Exception
	{
		ListValueBuilder list = new ListValueBuilder();
		assertTrue(list.isEmpty());
		List<DataValue> separator = Arrays.asList(new DataValue("; ", Types.VARCHAR));
		ValueConverter converter = new ValueConverter(null);
		// The null value is skipped and the integer is written as text, so the list joins to "a;
		// 2".
		for (DataValue value : new DataValue[] { new DataValue("a", Types.VARCHAR), new DataValue(null, Types.VARCHAR), new DataValue(2, Types.INTEGER) })
			list.appendValue(value, separator, converter);
		// The copy is taken before clear and keeps its value afterwards, so clear does not reach
		// it.
		AggregateValue copy = list.copy();
		assertEquals("a; 2", list.getValue());
		list.clear();
		assertNull(list.getValue());
		assertEquals("a; 2", copy.getValue());
		EvaluationContext context = new EvaluationContext(converter);
		// Negating the number 1 gives FALSE, and negating a null literal gives null.
		assertEquals(Boolean.FALSE, new NegatedExpression(new Literal(DataType.NUMBER, "1")).evaluateRow(context, null));
		assertNull(new NegatedExpression(Literal.nullValue()).evaluateRow(context, null));
	}

	@Test
	void timeDifferencesKeepTheirSignAndLongSpans() throws Exception
	{
		TimeDiffFunction diff = new TimeDiffFunction(new ExpressionParser());
		// 10:00:00 minus 08:57:55 is 1 h 2 min 5 s; swapping the arguments flips the sign.
		assertEquals("+01:02:05", diff.evaluate(null, new Object[] { "2024-01-01 10:00:00", "2024-01-01 08:57:55" }));
		assertEquals("-01:02:05", diff.evaluate(null, new Object[] { "2024-01-01 08:57:55", "2024-01-01 10:00:00" }));
		// Thirty days and one second give 720 hours and 1 second; hours are not folded into days.
		assertEquals("+720:00:01", diff.evaluate(null, new Object[] { "2024-01-31 00:00:01", "2024-01-01 00:00:00" }));
	}

	@Test
	void aScalarSubqueryGivesItsOneValue() throws Exception
	{
		List<Expression> items = Arrays.asList((Expression) new ColumnRef(null, "n", null, null, false));
		// The node is built over the single column n; on the current row of a one-row result it
		// gives that row's value.
		SubQueryNode node = new SubQueryNode(false, items, new ValueNode(0), "s", null, false, null, null);
		RowListResult one = new RowListResult(new String[] { "n" }, new int[] { Types.INTEGER }, new ArrayList<Object[]>(List.<Object[]>of(new Object[] { 7 })));
		one.next();
		assertEquals(7, node.evaluate(one).getValue());
		RowListResult two = new RowListResult(new String[] { "n" }, new int[] { Types.INTEGER }, new ArrayList<Object[]>(List.<Object[]>of(new Object[] { 7 }, new Object[] { 8 })));
		two.next();
		// Two rows make the result a set, which a scalar subquery refuses with a message naming
		// the column.
		Exception set = assertThrows(Exception.class, () -> node.evaluate(two));
		assertEquals("Sub-query result cannot be a set of rows: \"n\"", set.getMessage());
	}

	@Test
	void selectItemsAreFoldedAndAliasesReplaced() throws Exception
	{
		try (InformixStandIn server = InformixStandIn.start(0, "app", "secret", null);
				Connection connection = DriverManager.getConnection("jdbc:informix:Server=127.0.0.1;Port=" + server.getPort() + ";Database=testdb;User=app;Password=secret;"))
		{
			// The table is created but holds no rows; the rewriter folds the EXISTS to false and
			// the TIMEDIFF of constants to its text.
			connection.createStatement().executeUpdate("CREATE TABLE \"t\" (\"id\" INT)");
			Tree tree = Tree.parse("SELECT id, EXISTS (SELECT id FROM t) AS e, TIMEDIFF('2024-01-01 10:00:00', '2024-01-01 09:00:00') AS d FROM t", null);
			new ColumnsPredicateRewriter(((ConnectionImpl) connection).getProperties()).apply(tree);
			assertEquals("SELECT \"id\", false AS \"e\", '+01:00:00' AS \"d\" FROM \"t\"", new SqlRenderer(InformixDialect.DEFAULT).render(tree.getRoot()));
		}
		JoinRelation select = (JoinRelation) Tree.parse("SELECT SUM(x) AS total, MAX(5) AS m, COUNT(DISTINCT 'a') AS c FROM t", null).getRoot();
		ColumnDescriptor2 scope = new ColumnDescriptor2(null, null, null, null, null, null, select, null, null, 0);
		// The scope holds the parsed select, so the rewriter can look up total as the alias of
		// SUM(x).
		AggregateRewriter aliases = new AggregateRewriter(scope);
		ColumnRef total = new ColumnRef(null, "total", "total", null, true);
		assertTrue(aliases.isAggregate(total, null));
		assertEquals("SUM(\"x\")", new SqlRenderer(InformixDialect.DEFAULT).render(aliases.rewrite(total, null)));
		ExpressionList<Column> groupBy = new ExpressionList<Column>();
		groupBy.add(new ColumnRef(null, "total", "total", null, true));
		// Once GROUP BY names total, the alias stands for a grouping column and is left as it is.
		select.setGroupBy(groupBy);
		assertSame(total, aliases.rewrite(total, null));
		// MAX of the constant 5 folds to 5 and COUNT(DISTINCT 'a') to 1, while SUM(x) stays.
		new AggregateRewriter2(null, new ArrayList<Exception>()).rewrite(select, null);
		assertEquals("SELECT SUM(\"x\") AS \"total\", 5 AS \"m\", 1 AS \"c\" FROM \"t\" GROUP BY \"total\"", new SqlRenderer(InformixDialect.DEFAULT).render(select));
		assertEquals("\"t\"", new QueryItem(new Tree("SELECT 1 FROM t", select, StatementType.SELECT), null, 0).getValues("Table").get(0));
	}

	@Test
	void alterAndRenameRunThroughTheDataContext() throws Exception
	{
		try (InformixStandIn server = InformixStandIn.start(0, "app", "secret", null);
				Connection connection = DriverManager.getConnection("jdbc:informix:Server=127.0.0.1;Port=" + server.getPort() + ";Database=testdb;User=app;Password=secret;"))
		{
			connection.createStatement().executeUpdate("CREATE TABLE before (id INT)");
			SessionContext session = ((ConnectionImpl) connection).getProperties();
			// Each statement gets a fresh executor, prepared against the connection's session and
			// then run; both report an update count of 0.
			for (String sql : new String[] { "ALTER TABLE before ADD COLUMN note VARCHAR(10)", "RENAME TABLE before TO after" })
			{
				AlterTableExecutor alter = new AlterTableExecutor();
				alter.prepare(session, sql);
				assertEquals(0, alter.execute(null).getUpdateCount());
			}
			// Unquoted names are stored upper-case, so schema, table and columns are looked up and
			// come back as APP, AFTER, ID and NOTE, with the added column after the first.
			ResultSet columns = connection.getMetaData().getColumns(null, "APP", "AFTER", null);
			List<String> names = new ArrayList<String>();
			while (columns.next())
				names.add(columns.getString("COLUMN_NAME"));
			assertEquals(List.of("ID", "NOTE"), names);
		}
	}
}
