package BelvaTec;

/**
 * A call of a function with its arguments, selected under an alias or not. A searched CASE is a
 * call named CASE whose first argument is null, followed by WHEN/THEN pairs and the ELSE value.
 */
public class FunctionCall extends Expression implements ExpressionCondition
{
    private final ExpressionList<Column> arguments;

    public FunctionCall(String name, ExpressionList<Column> arguments)
    {
        // No alias: the call is selected under no name of its own.
        this(name, null, arguments);
    }

    public FunctionCall(String name, String alias, ExpressionList<Column> arguments)
    {
        this.name = name;
        this.alias = alias;
        // aliased follows alias, so a null alias means the call is selected bare.
        this.aliased = alias != null;
        this.arguments = arguments;
    }

    public ExpressionList<Column> getArguments() { return arguments; }
}
