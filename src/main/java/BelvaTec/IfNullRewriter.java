/*
 * Turns a two-argument IFNULL(value, default) call into CASE WHEN value IS NOT NULL THEN value
 * ELSE default END, keeping any alias.
 */
package BelvaTec;

final class IfNullRewriter implements ExpressionRewriter
{
	@Override
	public Column rewrite(Expression expression)
			throws Exception
	{
		FunctionCall fc = (FunctionCall) expression;
		Column value = (Column) fc.getArguments().get(0);
		Column defaultValue = (Column) fc.getArguments().get(1);
		// Slot 0 stays null to mark a CASE with no operand; the WHEN condition, its result and the
		// ELSE value follow, which is the layout ConversionRewriter.caseToCondition reads.
		ExpressionList list = new ExpressionList();
		list.add(null);
		list.add(new Comparison(value, ComparisonOperator.IS_NOT, Literal.nullValue()));
		list.add(value);
		list.add(defaultValue);
		if (fc.hasAlias())
		{
			return new FunctionCall("CASE", fc.getAlias(), list);
		}
		return new FunctionCall("CASE", list);
	}

	@Override
	public boolean canRewrite(Expression expr)
	{
		if (!(expr instanceof FunctionCall))
		{
			return false;
		}
		FunctionCall fc = (FunctionCall) expr;
		// Only calls with exactly two arguments qualify, so rewrite can read indexes 0 and 1
		// without checking.
		return (StringUtil.equalsIgnoreCase("IFNULL", fc.getName())) && (2 == fc.getArguments().size());
	}
}
