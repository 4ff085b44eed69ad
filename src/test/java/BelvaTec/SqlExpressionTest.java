/*
 * Checks the rewriters that reshape parsed SQL trees: function substitution, NOT simplification,
 * dropping conditions on columns a rule marks unfilterable, turning IN over the same table into a
 * null test, widening casts and unwrapping CASE ... IS TRUE, and the join and normalisation rules
 * built from option names. Helpers build trees node by node, and text prints them with operator
 * enum names such as EQUAL or IS_NOT rather than SQL, so each check sees the tree's shape. The
 * date-range test swaps the shared clock and restores it in finally.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SqlExpressionTest
{
	/**
	 * A column with no table or alias, as the tests use in select lists and conditions.
	 */
	static ColumnRef col(String name)
	{
		return new ColumnRef(null, name, null, null, false);
	}

	static Literal num(String value)
	{
		return new Literal(DataType.NUMBER, value);
	}

	static Literal str(String value)
	{
		return new Literal(DataType.STRING, value);
	}

	/**
	 * The alias may be null; the arguments are copied into a new list.
	 */
	static FunctionCall call(String name, String alias, Column... arguments)
	{
		ExpressionList<Column> list = new ExpressionList<Column>();
		list.addAll(Arrays.asList(arguments));
		return new FunctionCall(name, alias, list);
	}

	/**
	 * The condition may be null, which gives a select with no WHERE.
	 */
	static JoinRelation select(ColumnDescriptor2 table, Condition where, Expression... columns)
	{
		JoinRelation select = new JoinRelation(InformixDialect.DEFAULT, table, false);
		select.getColumns().addAll(Arrays.asList(columns));
		select.setCondition(where);
		return select;
	}

	static ColumnDescriptor2 table(String schema, String name)
	{
		return new ColumnDescriptor2(schema, null, name, null, DataType.UNKNOWN, 0, 0, 0, true);
	}

	/** The tree as text: calls with their arguments, conditions with their operators. */
	static String text(Object node)
	{
		// Nodes are matched most specific first; anything else falls back to its name, or to its
		// string form when it is not an expression.
		if (node instanceof FunctionCall)
		{
			FunctionCall call = (FunctionCall) node;
			List<String> arguments = new ArrayList<String>();
			for (Column argument : call.getArguments())
				arguments.add(text(argument));
			return call.getName() + "(" + String.join(", ", arguments) + ")" + (call.hasAlias() ? " AS " + call.getAlias() : "");
		}
		if (node instanceof Literal)
		{
			TypeInfo type = ((Literal) node).getTypeInfo();
			// A STRING literal is printed quoted, a NULL literal as NULL, and any other as its raw
			// value.
			return type.getType() == DataType.NULL ? "NULL" : type.getType() == DataType.STRING ? "'" + type.getValue() + "'" : String.valueOf(type.getValue());
		}
		if (node instanceof Comparison)
			return text(((Comparison) node).getLeft()) + " " + ((Comparison) node).getOperator() + " " + text(((Comparison) node).getRight());
		if (node instanceof LogicalCondition)
			return "(" + text(((LogicalCondition) node).getLeft()) + " " + ((LogicalCondition) node).getOperator() + " " + text(((LogicalCondition) node).getRight()) + ")";
		if (node instanceof NotCondition)
			return "NOT " + text(((NotCondition) node).getOperand());
		return node instanceof Expression ? ((Expression) node).getName() : String.valueOf(node);
	}

	/** Rewrites a call through the rewriters DriverConfig registers, as the first that accepts it. */
	static String substitute(FunctionCall call) throws Exception
	{
		// Reading a static field loads DriverConfig, whose static setup fills
		// FunctionRegistry.functions; without it the loop might find no rewriters.
		DriverConfig.defaults.size();
		// Only the first rewriter that accepts the call is used, and a call that no rewriter takes
		// is printed as it is.
		for (ExpressionRewriter rewriter : FunctionRegistry.functions)
			if (rewriter.canRewrite(call))
				return text(rewriter.rewrite(call));
		return text(call);
	}

	@Test
	void registeredRewritersTurnCallsIntoTheServersForms() throws Exception
	{
		// IFNULL becomes a CASE with no operand (the null first argument): when a is not null, a,
		// else 0; the alias carries over.
		assertEquals("CASE(null, a IS_NOT NULL, a, 0) AS v", substitute(call("IFNULL", "v", col("a"), num("0"))));
		assertEquals("CASE(null, a EQUAL '', NULL, a)", substitute(call("NULLIF", null, col("a"), str(""))));
		assertEquals("LOCATE('x', a) AS p", substitute(call("POSITION", "p", str("x"), col("a"))));
		assertEquals("CURRENT_TIMESTAMP() AS n", substitute(call("NOW", "n")));
		// NOW with an argument is not rewritten, unlike the bare call.
		assertEquals("NOW(1)", substitute(call("NOW", null, num("1"))));
		// LENGTH without an alias gains LENGTH as its alias, keeping the column's visible name;
		// the lower-case call shows that names match regardless of case and that a given alias is
		// kept.
		assertEquals("OCTET_LENGTH(a) AS LENGTH", substitute(call("LENGTH", null, col("a"))));
		assertEquals("OCTET_LENGTH(a) AS len", substitute(call("length", "len", col("a"))));
		// Type names are mapped: unsigned integer to BIGINT, SIGNED INT to INT, and VARCHAR is
		// kept; a length argument is carried over.
		assertEquals("CAST(a, 'BIGINT', 10)", substitute(call("CAST", null, col("a"), str("unsigned integer"), num("10"))));
		assertEquals("CAST(a, 'INT')", substitute(call("CAST", null, col("a"), str("SIGNED INT"))));
		assertEquals("CAST(a, 'VARCHAR')", substitute(call("CAST", null, col("a"), str("VARCHAR"))));
		assertEquals("MONTH(d) AS m", substitute(call("DATEPART", "m", str("MM"), col("d"))));
		assertEquals("WEEKDAY(d)", substitute(call("DATEPART", null, str("dw"), col("d"))));
		// An unknown date-part string such as hour is refused rather than passed through.
		DriverException error = assertThrows(DriverException.class, () -> substitute(call("DATEPART", null, str("hour"), col("d"))));
		assertTrue(error.getMessage().contains("Invalid date-part string."));
		// This converter is used on its own, and its result is checked as rendered SQL.
		Column extract = new MicrosecondExtractConverter().rewrite(call("MICROSECOND", null, col("d")));
		assertEquals("EXTRACT(MICROSECOND FROM \"d\")", new SqlRenderer(InformixDialect.DEFAULT).render(extract));
	}

	@Test
	void simplifierPushesNotDownAndKeepsItWhereNoOperatorInverts() throws Exception
	{
		Condition where = new NotCondition(new LogicalCondition(new Comparison(col("a"), ComparisonOperator.BIGGER, num("1")), LogicalOperator.And,
				new Comparison(col("b"), ComparisonOperator.EQUAL, num("2"))));
		JoinRelation select = select(table(null, "t"), where, col("a"));
		new ExpressionSimplifier().apply(new Tree(select));
		// De Morgan: NOT (a > 1 AND b = 2) becomes a <= 1 OR b <> 2.
		assertEquals("(a SMALLER_EQUAL 1 Or b NOT_EQUAL 2)", text(select.getWhere()));

		select.setCondition(new NotCondition(new NotCondition(new Comparison(col("c"), ComparisonOperator.IN, str("x")))));
		new ExpressionSimplifier().apply(new Tree(select));
		// Two NOTs cancel, leaving the IN unchanged.
		assertEquals("c IN 'x'", text(select.getWhere()));

		// These operators have no inverse that the simplifier uses, so the NOT stays in front of
		// them.
		for (ComparisonOperator kept : new ComparisonOperator[] { ComparisonOperator.LIKE, ComparisonOperator.CUSTOM, ComparisonOperator.TRUE })
		{
			select.setCondition(new NotCondition(new Comparison(col("a"), kept, str("x%"))));
			new ExpressionSimplifier().apply(new Tree(select));
			assertEquals("NOT a " + kept + " 'x%'", text(select.getWhere()));
		}
		select.setCondition(new NotCondition(new NotCondition(col("flag"))));
		new ExpressionSimplifier().apply(new Tree(select));
		// A double NOT over a bare column also cancels.
		assertEquals("flag", text(select.getWhere()));
	}

	@Test
	void ruleFilterDropsUnfilterableColumnsWithoutNarrowing() throws Exception
	{
		Map<String, String> notFilterable = new Hashtable<String, String>();
		// Only notes is marked unfilterable, through its properties map.
		notFilterable.put("Filterable", "false");
		ColumnInfo id = new ColumnInfo(1, null, null, "orders", "orders", "id", "id", 4, 1, 10, 0, 10, false, false, false, true, false, true, false, null, null, null);
		ColumnInfo notes = new ColumnInfo(2, null, null, "orders", "orders", "notes", "notes", 12, 1, 10, 0, 10, false, false, false, true, false, false, false, null, null,
				notFilterable);
		Hashtable<String, Rule> rules = new Hashtable<String, Rule>();
		// Rules are keyed by the lookup form of the table name.
		rules.put(StringUtil.toLookupKey("orders"), new Rule(Arrays.asList(id, notes)));
		Comparison idIs5 = new Comparison(col("id"), ComparisonOperator.EQUAL, num("5"));
		Comparison notesLike = new Comparison(col("notes"), ComparisonOperator.LIKE, str("%x%"));
		JoinRelation select = select(table(null, "orders"), null, col("id"), col("notes"));

		// Dropping a conjunct from AND only widens the rows, so id = 5 stays; dropping one side of
		// OR would narrow them, so the whole condition goes.
		String[][] cases = {
				{ "And", "id EQUAL 5" }, { "Or", null } };
		for (String[] each : cases)
		{
			select.setCondition(new LogicalCondition(idIs5, LogicalOperator.valueOf(each[0]), notesLike));
			new RuleFilterVisitor(rules, table(null, "orders")).apply(new Tree(select));
			assertEquals(each[1], select.getWhere() == null ? null : text(select.getWhere()));
		}
		// With both sides on a filterable column, the OR is kept whole.
		select.setCondition(new LogicalCondition(idIs5, LogicalOperator.Or, new Comparison(col("id"), ComparisonOperator.BIGGER, num("3"))));
		new RuleFilterVisitor(rules, table(null, "orders")).apply(new Tree(select));
		assertEquals("(id EQUAL 5 Or id BIGGER 3)", text(select.getWhere()));
		// The select list is left as it is; only the condition changes.
		assertEquals(2, select.getColumns().size());
	}

	@Test
	void inOverTheSameTableBecomesANullTest() throws Exception
	{
		ColumnDescriptor2 target = table("s", "t");
		// The subquery reads the same table s.t with no WHERE, so id IN it holds exactly when id
		// is not null.
		Comparison in = new Comparison(col("id"), ComparisonOperator.IN, new SubqueryRef(select(table("s", "t"), null, col("id"))));
		JoinRelation select = select(target, new LogicalCondition(in, LogicalOperator.And, new Comparison(col("x"), ComparisonOperator.EQUAL, num("1"))));
		new InPredicateRewriter(null, new ArrayList<Exception>()).rewrite(select, null);
		assertEquals("(id IS_NOT NULL And x EQUAL 1)", text(select.getWhere()));

		// A WHERE inside the subquery stops the rewrite, and the very same node stays in place.
		Comparison filtered = new Comparison(col("id"), ComparisonOperator.IN,
				new SubqueryRef(select(table("s", "t"), new Comparison(col("y"), ComparisonOperator.EQUAL, num("2")), col("id"))));
		select.setCondition(filtered);
		new InPredicateRewriter(null, new ArrayList<Exception>()).rewrite(select, null);
		assertSame(filtered, select.getWhere());
	}

	@Test
	void conversionWidensBareCastsAndUnwrapsCaseIsTrue() throws Exception
	{
		Comparison aAbove1 = new Comparison(col("a"), ComparisonOperator.BIGGER, num("1"));
		FunctionCall caseCall = call("CASE", null, null, aAbove1, new Literal(DataType.BOOLEAN, "TRUE"), new Literal(DataType.BOOLEAN, "FALSE"));
		JoinRelation select = select(table(null, "t"), new Comparison(caseCall, ComparisonOperator.IS, new Literal(DataType.BOOLEAN, "TRUE")),
				call("CAST", null, col("a"), str("VARCHAR")), call("CAST", null, col("b"), str("VARCHAR"), num("10")));
		// A bare VARCHAR cast is widened to VARCHAR(32739), while a cast with its own length is
		// left as it is.
		new ConversionRewriter(new DialectOptions(2), select.getTable()).apply(new Tree(select));
		assertEquals("CAST(a, 'VARCHAR(32739)')", text(select.getColumns().get(0)));
		assertEquals("CAST(b, 'VARCHAR', 10)", text(select.getColumns().get(1)));
		// TRUE becomes 1 = 1 and FALSE becomes 1 <> 1; the ELSE branch is guarded by the WHEN
		// being false or null, so a null a reaches it.
		assertEquals("((a BIGGER 1 And 1 EQUAL 1) Or ((a SMALLER_EQUAL 1 Or a IS NULL) And 1 NOT_EQUAL 1))", text(select.getWhere()));

		Comparison bAbove1 = new Comparison(col("b"), ComparisonOperator.BIGGER, num("1"));
		FunctionCall twoWhens = call("CASE", null, null, aAbove1, new Literal(DataType.BOOLEAN, "FALSE"), bAbove1, new Literal(DataType.BOOLEAN, "TRUE"));
		select.setCondition(new Comparison(twoWhens, ComparisonOperator.IS, new Literal(DataType.BOOLEAN, "TRUE")));
		new ConversionRewriter(new DialectOptions(2), select.getTable()).apply(new Tree(select));
		// Each later WHEN is nested under the failure of the earlier one; with no ELSE, the last
		// WHEN adds no failure branch.
		assertEquals("((a BIGGER 1 And 1 NOT_EQUAL 1) Or ((a SMALLER_EQUAL 1 Or a IS NULL) And (b BIGGER 1 And 1 EQUAL 1)))", text(select.getWhere()));
	}

	@Test
	void defaultNormalisationFlipsNegatedMinAndMaxButNotCount() throws Exception
	{
		List<Exception> errors = new ArrayList<Exception>();
		// The default option names give a single rule.
		List<JoinOperation> rules = JoinOperation.forOptions((String[]) DriverConfig.defaults.get(ConfigKey.NormalizationOptions), null, errors);
		assertEquals(1, rules.size());
		assertTrue(rules.get(0) instanceof ExpressionVisitor2);

		FunctionCall max = call("MAX", "m", call("NEGATE", null, col("x")));
		FunctionCall count = call("COUNT", "c", call("NEGATE", null, col("x")));
		JoinRelation select = select(table(null, "t"), null, max, count);
		rules.get(0).run(select);
		// MAX(-x) equals -MIN(x), so the call is replaced by a new node and the old one is left
		// untouched; COUNT does not depend on sign, so its very same node stays.
		assertEquals("NEGATE(MIN(x)) AS m", text(select.getColumns().get(0)));
		assertSame(count, select.getColumns().get(1));
		assertEquals("MAX(NEGATE(x)) AS m", text(max));
		assertTrue(errors.isEmpty());
	}

	@Test
	void joinRulesAliasFlattenAndQualifyDerivedTables()
	{
		JoinRelation inner = new JoinRelation(InformixDialect.DEFAULT, table("s", "t"), true);
		// The derived table wraps the inner select and has no alias of its own yet.
		ColumnDescriptor2 derived = new ColumnDescriptor2(null, null, null, null, null, null, inner, null, null, 0);
		JoinRelation outer = select(derived, null, col("id"));
		String[] names = { "AnonymousAlias", "NestedJoin", "AppendNestedQueryTableName" };
		// Rules run in the order named: the anonymous alias first names the derived table T1, then
		// the nested join is flattened to t keeping that alias, and the column is qualified with
		// it.
		for (JoinOperation rule : JoinOperation.forOptions(names, null, new ArrayList<Exception>()))
		{
			rule.run(outer);
			if (rule instanceof AnonymousAliasRule)
				assertTrue(inner.getScope().isNested());
		}
		assertEquals("T1", outer.getTable().getAlias());
		assertEquals("t", outer.getTable().getName());
		assertEquals("T1", ((ColumnRef) outer.getColumns().get(0)).getColumn().getTable());
	}

	@Test
	void dateRangesStartAndEndAtMidnight()
	{
		// Both input and output are DATETIME, so the ranges give date-time values.
		ExpressionContext context = new ExpressionContext()
		{
			public DataType getInputType() { return DataType.DATETIME; }

			public DataType getOutputType() { return DataType.DATETIME; }
		};
		// The clock is static and shared, so the system clock is saved and restored in finally for
		// later tests.
		Clock system = DateTimeValue.clock;
		try
		{
			DateTimeValue.clock = Clock.fixed(LocalDateTime.of(2024, 5, 15, 13, 45).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
			NextNWeeksRange weeks = new NextNWeeksRange(context);
			// A count of 2 makes that range span 14 days.
			weeks.count = 2;
			DateRangeBase[] ranges = { new LastYearFunction(context), new NextQuarterFunction(context), new NextNinetyDaysRange(context), weeks };
			// Each range is half-open and starts at midnight: last year ends where this year
			// starts, next 90 days ends 90 days after today's midnight, and next N weeks starts at
			// a week boundary after today.
			String[] expected = { "LAST_YEAR 2023-01-01 00:00:00 2024-01-01 00:00:00", "NEXT_QUARTER 2024-07-01 00:00:00 2024-10-01 00:00:00",
					"NEXT_90_DAYS 2024-05-15 00:00:00 2024-08-13 00:00:00", "NEXT_N_WEEKS 2024-05-19 00:00:00 2024-06-02 00:00:00" };
			for (int i = 0; i < ranges.length; i++)
				assertEquals(expected[i], ranges[i].getName() + " " + ranges[i].getStartValue().getTypeInfo().getValue() + " " + ranges[i].getEndValue().getTypeInfo().getValue());

			// On the last day of a quarter, the next quarter begins the following day, not a
			// quarter later.
			DateTimeValue.clock = Clock.fixed(LocalDateTime.of(2024, 3, 31, 8, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
			assertEquals("2024-04-01 00:00:00", new NextQuarterFunction(context).getStartValue().getTypeInfo().getValue());
		}
		finally
		{
			DateTimeValue.clock = system;
		}
	}
}
