package BelvaTec;

/**
 * A call of a function or procedure with its arguments.
 */
public class FunctionCall extends Expression
{
    private final ExpressionList arguments;

    public FunctionCall(String name, ExpressionList arguments)
    {
        this.name = name;
        this.arguments = arguments;
    }

    public ExpressionList getArguments() { return arguments; }
}
