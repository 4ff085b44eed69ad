package BelvaTec;

final class NowTimestampRule implements ExpressionRewriter {
    @Override
    public Column rewrite(Expression expression) throws Exception {
        // Only NOW() calls with no arguments should reach here, because canRewrite checks that first
        // and makes the cast safe.
        if(!StringUtil.equalsIgnoreCase("NOW", expression.getName())) {
            return expression;
        } else {
            FunctionCall call = (FunctionCall)expression;
            if(expression.hasAlias()) {
                // Keeps any alias and the empty argument list on the replacement.
                return new FunctionCall("CURRENT_TIMESTAMP", call.getAlias(), call.getArguments());
            } else {
                return new FunctionCall("CURRENT_TIMESTAMP", call.getArguments());
            }
        }
    }

    @Override
    public boolean canRewrite(Expression expression) {
        if(!(expression instanceof FunctionCall)) {
            return false;
        } else {
            FunctionCall call = (FunctionCall)expression;
            return StringUtil.equalsIgnoreCase("NOW", call.getName()) && 0 == call.getArguments().size();
        }
    }
}
