package BelvaTec;

/**
 * A call of a function or procedure with its arguments.
 */
public class FunctionCall extends Expression
{
    private final ExpressionList<Column> arguments;

    public FunctionCall(String name, ExpressionList<Column> arguments)
    {
        this(name, null, arguments);
    }

    /** A call under a qualifier, such as a schema or package name. */
    public FunctionCall(String name, Object qualifier, ExpressionList<Column> arguments)
    {
        this.name = name;
        this.qualifier = qualifier;
        this.arguments = arguments;
    }

    public ExpressionList<Column> getArguments() { return arguments; }
}
