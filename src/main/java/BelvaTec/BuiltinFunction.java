package BelvaTec;

import java.util.List;

/**
 * A function the local evaluator knows the result type of; by default that of its first argument.
 */
abstract class BuiltinFunction
{
    protected final FunctionCall call;
    protected final String name;
    protected final List<ArgumentDefinition> arguments;

    protected BuiltinFunction(FunctionCall call, String name, List<ArgumentDefinition> arguments)
    {
        this.call = call;
        this.name = name;
        this.arguments = arguments;
    }

    public SqlTypeInfo evaluate(ArgumentContext context) throws Exception
    {
        // Only the first argument's type counts; further arguments are not looked at, and none at
        // all is an error.
        SqlTypeInfo[] types = context.getArgumentTypes();
        if (types.length == 0)
            throw new DataContextException(name, "You must set one parameter.");
        return types[0];
    }
}
