package BelvaTec;

/**
 * Rewrites a one-argument LENGTH call into OCTET_LENGTH. An unqualified call gets LENGTH as its
 * alias.
 */
final class OctetLengthFunction implements ExpressionRewriter {
    @Override
    public Column toClause(Expression expression) throws Exception {
        FunctionCall function = (FunctionCall) expression;
        FunctionCall call;
        if (function.isQualified()) {
            call = new FunctionCall("OCTET_LENGTH", function.getAlias(), function.getArgs());
        } else {
            call = new FunctionCall("OCTET_LENGTH", "LENGTH", function.getArgs());
        }

        return call;
    }

    @Override
    public boolean matches(Expression expression) {
        if (!(expression instanceof FunctionCall)) {
            return false;
        } else {
            FunctionCall function = (FunctionCall) expression;
            // The name is compared by isSameName; LENGTH with any other number of arguments is
            // left alone.
            return StringUtil.isSameName("LENGTH", function.getName()) && 1 == function.getArgs().size();
        }
    }
}
