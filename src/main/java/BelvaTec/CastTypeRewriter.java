package BelvaTec;

/**
 * Rewriter class that transforms CAST function types to more generic types
 * (INT or BIGINT) for compatibility. Handles conversion of SIGNED/UNSIGNED
 * integer types.
 */
final class CastTypeRewriter implements ExpressionRewriter {

    private static final Literal intType = new Literal(
        DataType.STRING, "INT");

    private static final Literal bigIntType = new Literal(
        DataType.STRING, "BIGINT");

    /**
     * Replaces a constant SIGNED INT/INTEGER cast target with INT and an UNSIGNED one with BIGINT.
     * Both use the wider type because UNSIGNED values can exceed the INT range. The target is
     * argument 1 of the call, and the new type takes its place.
     */
    @Override
    public Column rewrite(final Expression expression) throws Exception {
        final FunctionCall funcCall = (FunctionCall)expression;
        final ExpressionList list = funcCall.getArguments();
        final Column expr = (Column)list.get(1);
        // A computed cast type cannot be inspected, so the call is left unchanged.
        if(!expr.isConstant()) {
            return funcCall;
        }
        final String castType = expr.getValue().asString("");
        if(StringUtil.equalsIgnoreCase("SIGNED INTEGER", castType) ||
            StringUtil.equalsIgnoreCase("SIGNED INT", castType)) {
            list.set(1, intType);
        }
        if(StringUtil.equalsIgnoreCase("UNSIGNED INTEGER", castType) ||
            StringUtil.equalsIgnoreCase("UNSIGNED INT", castType)) {
            list.set(1, bigIntType);
        }
        return funcCall;
    }

    @Override
    public boolean canRewrite(final Expression expression) {
        return (expression instanceof FunctionCall) && StringUtil.equalsIgnoreCase(
            "CAST", expression.getName());
    }
}
