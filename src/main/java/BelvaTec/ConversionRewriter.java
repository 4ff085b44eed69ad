/*
 * Expression visitor that rewrites a query tree. Column references matching targetColumn by name,
 * and by schema and table where the reference carries them, become new references whose descriptor
 * copies name, label, type, sizes and nullability. When options.kind is 2, CAST targets of a bare
 * VARCHAR or CHAR get a fixed size, and boolean conditions built from operand-less CASE
 * expressions become plain AND/OR/comparison trees through caseToCondition, which uses
 * negateLogical and negateComparison to exclude earlier WHEN branches. Anything not rewritten goes
 * to the base visitor.
 */
package BelvaTec;

import java.util.ArrayList;

class ConversionRewriter extends ExpressionVisitor
{
	private DialectOptions options;
	/**
	 * May be null, in which case no column reference is rewritten.
	 */
	private ColumnDescriptor2 targetColumn;

	public ConversionRewriter(DialectOptions opts, ColumnDescriptor2 column)
	{
		options = opts;
		targetColumn = column;
	}

	@Override
	protected Expression rewriteExpression(Expression expr)
			throws Exception
	{
		if (expr instanceof ColumnRef)
		{
			ColumnRef column = (ColumnRef) expr;
			ColumnDescriptor2 cd = column.getColumn();
			if (cd != null)
			{
				// Names compare case-insensitively; a null schema or table on the reference
				// matches any target value, so an unqualified col matches a target s.t.col.
				if ((targetColumn != null)
						&& (StringUtil.equalsIgnoreCase(cd.getName(), targetColumn.getName())))
				{
					String schema = cd.getSchema();
					String schema2 = targetColumn.getSchema();
					if ((schema == null)
							|| (StringUtil.equalsIgnoreCase(schema, schema2)))
					{
						String table1 = cd.getTable();
						String table2 = targetColumn.getTable();
						if ((table1 == null)
								|| (StringUtil.equalsIgnoreCase(table1, table2)))
						{
							// A matching reference is returned directly and not passed to the base
							// visitor; the new descriptor has its first two constructor arguments
							// null.
							ColumnDescriptor2 newcd = new ColumnDescriptor2(
									null, null, cd.getName(), cd
											.getLabel(), cd
											.getDataType(), cd
											.getLength(), cd
											.getPrecision(), cd
											.getScale(),
									cd.isNullable());
							ColumnRef newcr = new ColumnRef(newcd,
									expr.getName(),
									expr.getAlias(),
									expr.getDefault(),
									expr.hasAlias());
							return newcr;
						}
					}
				}
			}
		}
		else if ((expr instanceof FunctionCall))
		{
			// Function calls are adjusted only when options.kind is 2.
			if ((options == null) || (options.kind != 2))
			{
				return super.rewriteExpression(expr);
			}
			if (StringUtil.equalsIgnoreCase(expr.getName(), "CAST"))
			{
				FunctionCall fcall = (FunctionCall) expr;
				ExpressionList paramList = fcall.getArguments();
				// Argument 1 of CAST is the target type literal; a third argument that is a
				// numeric literal counts as an explicit length and leaves the type unchanged.
				if ((paramList.get(1) instanceof Literal))
				{
					Column column = (Column) paramList.get(1);
					TypeInfo targetDataType = column.getTypeInfo();
					if (targetDataType.getType() == DataType.STRING)
					{
						boolean hasLengthAdjusted = false;
						if (paramList.size() >= 3)
						{
							if ((paramList.get(2) != null)
									&& ((paramList.get(2) instanceof Literal)))
							{
								TypeInfo lengthNode = ((Column) paramList.get(2)).getTypeInfo();
								if ((lengthNode != null)
										&& (lengthNode.getType() == DataType.NUMBER))
								{
									hasLengthAdjusted = true;
								}
							}
						}
						if ((!hasLengthAdjusted)
								&& (StringUtil.equalsIgnoreCase((String) targetDataType.getValue(),
								"VARCHAR")))
						{
							// A bare VARCHAR or CHAR target is replaced in the argument list
							// itself with a sized type literal.
							paramList.set(1, new Literal(DataType.STRING, "VARCHAR(32739)"));
						}
						else if ((!hasLengthAdjusted)
								&& (StringUtil.equalsIgnoreCase((String) targetDataType.getValue(),
								"CHAR")))
						{
							paramList.set(1, new Literal(DataType.STRING, "CHAR(32765)"));
						}
					}
				}
			}
		}
		return super.rewriteExpression(expr);
	}

	@Override
	protected Condition rewriteCondition(Condition cond)
			throws Exception
	{
		// Condition rewriting also applies only when options.kind is 2.
		if ((options == null) || (options.kind != 2))
		{
			return super.rewriteCondition(cond);
		}
		if ((cond instanceof Comparison))
		{
			Comparison comparison = (Comparison) cond;

			FunctionCall fcall = null;
			// Matches CASE ... IS TRUE: the operator must be IS and the right side a boolean that
			// is true, so IS FALSE is left to the base visitor.
			if ((comparison.getOperator() == ComparisonOperator.IS))
			{
				TypeInfo targetType = comparison.getRight().getTypeInfo();
				if ((targetType.getType() == DataType.BOOLEAN)
						&& (targetType.asBoolean(false)))
				{
					Column left = comparison.getLeft();
					if ((left instanceof FunctionCall))
					{
						fcall = (FunctionCall) left;
					}
				}
			}
			if ((fcall != null)
					&& (StringUtil.equalsIgnoreCase(fcall.getName(), "CASE")))
			{
				// The CASE first goes through rewriteExpression so its arguments are rewritten; if
				// caseToCondition cannot convert it, the original condition falls through to the
				// base visitor.
				LogicalCondition newCondition = caseToCondition((FunctionCall) rewriteExpression(fcall));
				if (newCondition != null)
				{
					return newCondition;
				}
			}
		}
		else if ((cond instanceof LogicalCondition))
		{
			LogicalCondition condition = (LogicalCondition) cond;
			LogicalCondition newCondition = rewriteLogical(condition);
			if (newCondition != null)
			{
				return newCondition;
			}
		}
		return super.rewriteCondition(cond);
	}

	/**
	 * Converts CASE calls and nested logical conditions on both sides of an AND/OR. It returns
	 * null when neither side converts, so the caller keeps the original condition. If only one
	 * side converts, the other side goes through rewriteCondition; if both convert, both are used
	 * as they are.
	 */
	private LogicalCondition rewriteLogical(LogicalCondition condition)
			throws Exception
	{
		Column element1 = null;
		if ((condition.getLeft() instanceof FunctionCall))
		{
			FunctionCall fcall = (FunctionCall) condition.getLeft();
			if (StringUtil.equalsIgnoreCase(fcall.getName(), "CASE"))
			{
				element1 = caseToCondition((FunctionCall) rewriteExpression(fcall));
			}
		}
		else if ((condition.getLeft() instanceof LogicalCondition))
		{
			element1 = rewriteLogical((LogicalCondition) condition.getLeft());
		}

		Column element2 = null;
		if ((condition.getRight() instanceof FunctionCall))
		{
			FunctionCall fcall = (FunctionCall) condition.getRight();
			if (StringUtil.equalsIgnoreCase(fcall.getName(), "CASE"))
			{
				element2 = caseToCondition((FunctionCall) rewriteExpression(fcall));
			}
		}
		else if ((condition.getRight() instanceof LogicalCondition))
		{
			element2 = rewriteLogical((LogicalCondition) condition.getRight());
		}
		if ((element1 == null)
				&& (element2 == null))
		{
			return null;
		}
		if (element1 == null)
		{
			element1 = rewriteCondition(condition.getLeft());
		}
		else if (element2 == null)
		{
			element2 = rewriteCondition(condition.getRight());
		}
		return new LogicalCondition(element1, condition
				.getOperator(), element2);
	}

	/**
	 * Expects argument 0 to be null (no CASE operand), followed by WHEN/THEN pairs and an optional
	 * ELSE at an odd last index. Returns null when an operand is present, when a result is a
	 * non-boolean literal or some other expression, or when an earlier WHEN cannot be negated.
	 */
	private LogicalCondition caseToCondition(FunctionCall fcall)
			throws Exception
	{
		ExpressionList paramList = fcall.getArguments();
		if (paramList.get(0) != null)
			return null;
		ArrayList elements = new ArrayList<>();
		boolean allInstanceOfCompare = true;
		// Odd indexes other than the last are WHEN conditions and are collected. The rest are
		// results: they must already be conditions, or are replaced in the argument list by 1=1
		// for TRUE and 1<>1 for FALSE or NULL.
		for (int i = 1; i < paramList.size(); i++)
		{
			if ((i % 2 == 1)
					&& (paramList.size() - 1 != i))
			{
				elements.add(paramList.get(i));
			}
			else
			{
				Column element = (Column) paramList.get(i);
				if (((element instanceof Comparison))
						|| ((element instanceof LogicalCondition)))
				{
				}
				else if ((element instanceof Literal))
				{
					Literal element2 = (Literal) element;
					TypeInfo targetType = element2.getTypeInfo();
					if (targetType.getType() == DataType.NULL)
					{
						paramList.set(
								i,
								new Comparison(new Literal(DataType.NUMBER, "1"),
										ComparisonOperator.NOT_EQUAL, new Literal(DataType.NUMBER, "1")));
					}
					else
					{
						if (targetType.getType() != DataType.BOOLEAN)
						{
							allInstanceOfCompare = false;
							break;
						}
						if (targetType.asBoolean(false))
						{
							paramList.set(
									i,
									new Comparison(new Literal(DataType.NUMBER, "1"),
											ComparisonOperator.EQUAL, new Literal(DataType.NUMBER, "1")));
						}
						else
						{
							paramList.set(
									i,
									new Comparison(new Literal(DataType.NUMBER, "1"),
											ComparisonOperator.NOT_EQUAL, new Literal(DataType.NUMBER, "1")));
						}
					}
				}
				else
				{
					allInstanceOfCompare = false;
					break;
				}
			}
		}
		if (allInstanceOfCompare)
		{
			LogicalCondition rootCondition = null;
			// Example: [null, a=1, TRUE, FALSE] becomes (a=1 AND 1=1) OR ((a<>1 OR a IS NULL) AND
			// 1<>1); branch i uses the first (i-1)/2 WHEN conditions as its negated prefix.
			for (int i = 1; i < paramList.size(); i += 2)
			{
				LogicalCondition condition;
				// A branch holds only when no earlier WHEN is true, so it is ANDed with the
				// negation of each earlier condition; the ELSE branch negates every WHEN.
				Condition cond = null;
				for (Column elem : ((ArrayList<Column>) elements).subList(0, (i - 1) / 2))
				{
					Condition lc = null;
					if ((elem instanceof LogicalCondition))
					{
						lc = negateLogical((LogicalCondition) elem);
					}
					else if ((elem instanceof Comparison))
					{
						lc = negateComparison((Comparison) elem);
					}
					if (lc == null)
					{
						return null;
					}
					if (cond == null)
					{
						cond = lc;
					}
					else
					{
						cond = new LogicalCondition(
								cond, LogicalOperator.And, lc);
					}
				}
				// At the last index the argument is the ELSE result alone, so it is joined only to
				// the negated prefix.
				if (i == paramList.size() - 1)
				{
					condition = new LogicalCondition(cond, LogicalOperator.And, (Column) paramList.get(i));
				}
				else
				{
					condition = new LogicalCondition(
							(Column) paramList.get(i),
							LogicalOperator.And,
							(Column) paramList.get(i + 1));
					if (cond != null)
					{
						condition = new LogicalCondition(cond, LogicalOperator.And, condition);
					}
				}
				if (rootCondition == null)
				{
					rootCondition = condition;
				}
				else
				{
					rootCondition = new
							LogicalCondition(rootCondition,
							LogicalOperator.Or, condition);
				}
			}
			return rootCondition;
		}
		return null;
	}

	/**
	 * Applies De Morgan's law: both sides are negated and AND and OR swap. Returns null if a side
	 * is not a comparison or logical condition, cannot be negated, or the operator has no inverse.
	 */
	private LogicalCondition negateLogical(LogicalCondition condition)
	{
		Condition left = null;
		if ((condition.getLeft() instanceof Comparison))
		{
			left = negateComparison((Comparison) condition.getLeft());
		}
		else if ((condition.getLeft() instanceof LogicalCondition))
		{
			left = negateLogical((LogicalCondition) condition.getLeft());
		}
		LogicalOperator op = invertOperator(condition.getOperator());

		Condition right = null;
		if ((condition.getRight() instanceof Comparison))
		{
			right = negateComparison((Comparison) condition.getRight());
		}
		else if ((condition.getRight() instanceof LogicalCondition))
		{
			right = negateLogical((LogicalCondition) condition.getRight());
		}
		if ((left == null)
				|| (op == LogicalOperator.Unknown)
				|| (right == null))
		{
			return null;
		}
		return new LogicalCondition(left, op, right);
	}

	/**
	 * Flips the operator and keeps the left side, qualifier, right side and flags; an operator
	 * without an inverse makes the method return null.
	 */
	private Condition negateComparison(Comparison cond)
	{
		ComparisonOperator operator = negateOperator(cond.getOperator());
		if (operator == ComparisonOperator.NONE)
		{
			return null;
		}
		Condition negated = new Comparison(cond.getLeft(), operator, cond
				.getQualifier(),
				cond.getRight(), cond.getFlags());
		// A comparison with a NULL operand is unknown rather than false, and is not true either;
		// IS and IS NOT are never unknown, and the list or subquery of an IN is not one operand.
		if ((operator != ComparisonOperator.IS) && (operator != ComparisonOperator.IS_NOT))
		{
			// For x > 5 the result is x <= 5 OR x IS NULL: the literal 5 adds nothing, while a
			// NULL literal or any non-literal operand adds its own IS NULL term.
			for (Column operand : new Column[] { cond.getLeft(), (operator == ComparisonOperator.IN) || (operator == ComparisonOperator.NOT_IN) ? null : cond.getRight() })
			{
				if ((operand != null) && (!(operand instanceof Literal) || (operand.getTypeInfo().getType() == DataType.NULL)))
				{
					negated = new LogicalCondition(negated, LogicalOperator.Or,
							new Comparison(operand, ComparisonOperator.IS, Literal.nullValue()));
				}
			}
		}
		return negated;
	}

	/**
	 * Only And and Or have an inverse; any other operator maps to Unknown, which negateLogical
	 * treats as failure.
	 */
	private LogicalOperator invertOperator(LogicalOperator op)
	{
		switch (op)
		{
			case And:
				return LogicalOperator.Or;
			case Or:
				return LogicalOperator.And;
		}
		return LogicalOperator.Unknown;
	}

	/**
	 * Each listed operator maps to its logical complement, for example BIGGER_EQUAL to SMALLER;
	 * any other operator maps to NONE.
	 */
	private ComparisonOperator negateOperator(ComparisonOperator op)
	{
		switch (op)
		{
			case EQUAL:
				return ComparisonOperator.NOT_EQUAL;
			case NOT_EQUAL:
				return ComparisonOperator.EQUAL;
			case BIGGER_EQUAL:
				return ComparisonOperator.SMALLER;
			case SMALLER:
				return ComparisonOperator.BIGGER_EQUAL;
			case BIGGER:
				return ComparisonOperator.SMALLER_EQUAL;
			case SMALLER_EQUAL:
				return ComparisonOperator.BIGGER;
			case IS_NOT:
				return ComparisonOperator.IS;
			case IS:
				return ComparisonOperator.IS_NOT;
			case FALSE:
				return ComparisonOperator.TRUE;
			case TRUE:
				return ComparisonOperator.FALSE;
			case IN:
				return ComparisonOperator.NOT_IN;
			case NOT_IN:
				return ComparisonOperator.IN;
		}
		return ComparisonOperator.NONE;
	}
}
