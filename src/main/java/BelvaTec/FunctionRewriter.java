package BelvaTec;

/**
 * Rewrites calls of one function into the form the server takes.
 */
public abstract class FunctionRewriter implements ExpressionRewriter
{
    private final String name;

    protected FunctionRewriter(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean canRewrite(Expression expression)
    {
        // Accepts nothing by default, so a subclass must override this to take part.
        return false;
    }

    @Override
    public Column rewrite(Expression expression) throws Exception
    {
        // Gives the expression back unchanged unless overridden.
        return expression;
    }
}
