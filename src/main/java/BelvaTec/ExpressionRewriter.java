package BelvaTec;

/**
 * Rewrites a function call the server does not take into one it does.
 */
public interface ExpressionRewriter
{
    /** True for the calls this rewriter handles. */
    boolean canRewrite(Expression expression);

    /** The replacement of a call that canRewrite accepted. */
    Column rewrite(Expression expression) throws Exception;
}
