package BelvaTec;

/**
 * Rewrites a NULLIF FunctionCall expression into an equivalent CASE
 * FunctionCall expression.
 */
final class NullIfFunction implements ExpressionRewriter {
    @Override
    public Column rewrite(Expression expression) throws Exception {
        FunctionCall function = (FunctionCall) expression;
        // canRewrite() has already checked for exactly two parameters, but both casts to Column can
        // still fail for other expression kinds.
        Column column1 = (Column) function.getArguments().get(0);
        Column column2 = (Column) function.getArguments().get(1);

        // CASE WHEN column1 = column2 THEN NULL ELSE column1
        ExpressionList params = new ExpressionList<>();
        // The null first entry stands in the place of a CASE operand, which gives the searched
        // form "CASE WHEN ...".
        params.add(null);
        params.add(new Comparison(column1, ComparisonOperator.EQUAL, column2));
        params.add(Literal.nullValue());
        params.add(column1);

        // The alias is carried over so that the column name in the result stays the same after the
        // rewrite.
        if (function.hasAlias()) {
            return new FunctionCall("CASE", function.getAlias(), params);
        }
        return new FunctionCall("CASE", params);
    }

    @Override
    public boolean canRewrite(Expression expression) {
        if (!(expression instanceof FunctionCall)) {
            return false;
        }
        FunctionCall function = (FunctionCall) expression;
        // Only NULLIF with two arguments, in any letter case, is rewritten; other arities are left
        // alone.
        return StringUtil.equalsIgnoreCase("NULLIF", function.getName()) &&
                2 == function.getArguments().size();
    }
}
