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
     * assumed to be argument 1 of the call.
     */
    @Override
    public ValueExpression rewriteCastType(final Expression expression) throws Exception {
        final FunctionCall funcCall = (FunctionCall)expression;
        final ExpressionList list = funcCall.getArguments();
        final ValueExpression expr = (ValueExpression)list.get(1);
        // A computed cast type cannot be inspected, so the call is left unchanged.
        if(!expr.isConstant()) {
            return funcCall;
        }
        final String castType = expr.getValue().asString("");
        if(Utils.equalsIgnoreCase("SIGNED INTEGER", castType) ||
            Utils.equalsIgnoreCase("SIGNED INT", castType)) {
            // The old type is removed and the new one appended; this keeps it at index 1 only
            // while the call has exactly two arguments.
            list.remove(expr);
            list.add(intType);
        }
        if(Utils.equalsIgnoreCase("UNSIGNED INTEGER", castType) ||
            Utils.equalsIgnoreCase("UNSIGNED INT", castType)) {
            list.remove(expr);
            list.add(bigIntType);
        }
        return funcCall;
    }

    @Override
    public boolean appliesTo(final Expression expression) {
        return (expression instanceof FunctionCall) && Utils.equalsIgnoreCase(
            "CAST", expression.getName());
    }
}
