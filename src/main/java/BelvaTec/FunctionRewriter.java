package BelvaTec;

/**
 * Rewrites calls of one function into the form the server takes.
 */
public abstract class FunctionRewriter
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

    public boolean canRewrite(Expression expression)
    {
        return false;
    }

    public Column rewrite(Expression expression) throws Exception
    {
        return expression;
    }
}
