package BelvaTec;

/**
 * The server takes positional markers only: process copies a node with each named parameter
 * replaced by a positional marker that keeps its name, so its value is still bound by name in the
 * order the markers stand. Nodes without a named parameter are kept as they are.
 */
public class ParameterReplacer
{
    private Column result;

    public void process(Column node)
    {
        result = replace(node);
    }

    public Column getResult() { return result; }

    /**
     * Rebuilds only the node kinds tested below, recursing into their children. Any other node is
     * returned as the same object.
     */
    private static Column replace(Column node)
    {
        if (node instanceof NamedParameter)
            return new ParameterMarker(((NamedParameter) node).getParameterName());
        if (node instanceof FunctionCall)
        {
            FunctionCall call = (FunctionCall) node;
            ExpressionList<Column> arguments = new ExpressionList<Column>();
            for (Column argument : call.getArguments())
                arguments.add(replace(argument));
            // Arguments are rewritten in order, so the markers keep the order the parameters had.
            return new FunctionCall(call.getName(), call.getAlias(), arguments);
        }
        if (node instanceof Comparison)
        {
            Comparison comparison = (Comparison) node;
            // The operator, qualifier and flags are carried over unchanged.
            return new Comparison(replace(comparison.getLeft()), comparison.getOperator(), comparison.getQualifier(), replace(comparison.getRight()),
                    comparison.getFlags());
        }
        if (node instanceof LogicalCondition)
        {
            LogicalCondition logical = (LogicalCondition) node;
            return new LogicalCondition(replace(logical.getLeft()), logical.getOperator(), replace(logical.getRight()));
        }
        return node instanceof NotCondition ? new NotCondition(replace(((NotCondition) node).getOperand())) : node;
    }
}
