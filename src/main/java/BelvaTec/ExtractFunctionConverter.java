package BelvaTec;

/**
 * Turns EXTRACT('part', x) into the SQL form EXTRACT(part FROM x): the quoted part becomes a
 * keyword, which the renderer writes as it is, followed by FROM.
 */
final class ExtractFunctionConverter implements ExpressionRewriter
{
    @Override
    public boolean canRewrite(Expression expression)
    {
        return expression instanceof FunctionCall && StringUtil.equalsIgnoreCase("EXTRACT", expression.getName())
                && ((FunctionCall) expression).getArguments().size() == 2
                && ((FunctionCall) expression).getArguments().get(0) instanceof Literal;
    }

    @Override
    public Column rewrite(Expression expression) throws Exception
    {
        FunctionCall call = (FunctionCall) expression;
        ExpressionList<Column> arguments = new ExpressionList<Column>();
        // Upper-cased, so EXTRACT('year', d) becomes EXTRACT(YEAR FROM d).
        arguments.add(new Literal(DataType.UNKNOWN, StringUtil.toUpperCase(call.getArguments().get(0).asString(""))));
        arguments.add(call.getArguments().get(1));
        return new FunctionCall("EXTRACT", call.getAlias(), arguments);
    }
}
