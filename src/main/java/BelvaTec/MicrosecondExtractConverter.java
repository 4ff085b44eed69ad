/*
 * Rewrites a one-argument MICROSECOND call into EXTRACT('MICROSECOND', arg), keeping any alias. It
 * then passes the new call to an ExtractFunctionConverter for its own rewrite. canRewrite decides
 * which expressions qualify.
 */
package BelvaTec;

final class MicrosecondExtractConverter implements ExpressionRewriter {
    /**
     * One literal instance is shared by every call this class rewrites.
     */
    private static final Literal microsecondArg = new Literal(new TypeInfo(
            DataType.STRING, "MICROSECOND"));
    private static final ExtractFunctionConverter extractFunction = new ExtractFunctionConverter();

    @Override
    public Column rewrite(Expression expression) throws Exception {
        FunctionCall exprFunction = (FunctionCall) expression;
        FunctionCall mappedFilter = null;
        ExpressionList mappedArgs = new ExpressionList<>();
        // The unit literal comes first and the original argument second, so MICROSECOND(t) AS us
        // becomes EXTRACT('MICROSECOND', t) AS us.
        mappedArgs.add(microsecondArg);
        mappedArgs.add(exprFunction.getArguments().get(0));
        if (exprFunction.hasAlias()) {
            mappedFilter = new FunctionCall("EXTRACT", exprFunction.getAlias(), mappedArgs);
        } else {
            mappedFilter = new FunctionCall("EXTRACT", mappedArgs);
        }
        return extractFunction.rewrite(mappedFilter);
    }

    @Override
    public boolean canRewrite(Expression expression) {
        // Matches only FunctionCall nodes named MICROSECOND (case-insensitive) with exactly one
        // argument; rewrite relies on this before casting and reading argument 0.
        if (expression instanceof FunctionCall) {
            if (StringUtil.equalsIgnoreCase("MICROSECOND", expression.getName())) {
                if (((FunctionCall) expression).getArguments().size() == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
