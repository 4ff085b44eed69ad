package BelvaTec;

/**
 * A function the expression parser evaluates locally: its name, the java.sql.Types code of its
 * result and how many arguments it takes. It joins its parser's functions when made.
 */
abstract class ParserFunction
{
    protected final String name;
    protected final int sqlType;
    protected final int minArgs;
    protected final int maxArgs;

    protected ParserFunction(ExpressionParser parser, String name, int sqlType, int minArgs, int maxArgs)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        // Registration runs in this constructor, before a subclass's own fields are set. With a
        // null parser, the function stays unregistered.
        if (parser != null)
            parser.register(this);
    }

    public abstract Object evaluate(SessionHolder session, Object[] args) throws Exception;
}
