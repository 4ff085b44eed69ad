/*
 * Rewrites a one-argument LENGTH call into OCTET_LENGTH with the same arguments. canRewrite
 * selects the calls, and rewrite builds the replacement, keeping the old alias or else using
 * LENGTH as the alias.
 */
package BelvaTec;

final class OctetLengthFunction implements ExpressionRewriter {
    @Override
    public Column rewrite(Expression expression) throws Exception {
        // The cast is unchecked, so canRewrite must have accepted the expression first.
        FunctionCall function = (FunctionCall) expression;
        FunctionCall call;
        // Example: LENGTH(x) AS n becomes OCTET_LENGTH(x) aliased n, while a plain LENGTH(x) gets
        // the alias LENGTH.
        if (function.hasAlias()) {
            call = new FunctionCall("OCTET_LENGTH", function.getAlias(), function.getArguments());
        } else {
            call = new FunctionCall("OCTET_LENGTH", "LENGTH", function.getArguments());
        }

        return call;
    }

    @Override
    public boolean canRewrite(Expression expression) {
        if (!(expression instanceof FunctionCall)) {
            return false;
        } else {
            FunctionCall function = (FunctionCall) expression;
            // The name is compared ignoring case; LENGTH with any other number of arguments is
            // left alone.
            return StringUtil.equalsIgnoreCase("LENGTH", function.getName()) && 1 == function.getArguments().size();
        }
    }
}
