package BelvaTec;

/**
 * Rewrites the expressions of a tree: each call's arguments and each condition's sides are
 * visited, and what the visit returns takes their place.
 */
public abstract class ExpressionVisitor implements Visitor
{
    public void apply(Tree tree) throws Exception
    {
        if (tree.getRoot() != null)
            tree.getRoot().execute(this);
    }

    protected Expression visitExpression(Expression expression) throws Exception
    {
        if (expression instanceof FunctionCall)
        {
            ExpressionList<Column> arguments = ((FunctionCall) expression).getArguments();
            for (int i = 0; i < arguments.size(); i++)
                if (arguments.get(i) instanceof Expression)
                    arguments.set(i, visitExpression((Expression) arguments.get(i)));
        }
        return expression;
    }

    protected Condition visitCondition(Condition condition) throws Exception
    {
        if (condition instanceof LogicalCondition)
        {
            LogicalCondition logical = (LogicalCondition) condition;
            return new LogicalCondition(visitCondition(logical.getLeft()), logical.getOperator(), visitCondition(logical.getRight()));
        }
        return condition instanceof Expression ? visitExpression((Expression) condition) : condition;
    }
}
