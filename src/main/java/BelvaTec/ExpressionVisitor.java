package BelvaTec;

/**
 * Rewrites the expressions of a tree bottom up: each hook returns the node unchanged (the same
 * instance), a replacement, or null to drop it. A call or condition whose parts changed is
 * rebuilt, so the original tree keeps its nodes; one that lost a part is dropped.
 */
public abstract class ExpressionVisitor implements Visitor
{
    /** The clause being walked. */
    protected ClauseType clause;
    /** What resolves the names the visitor meets; none unless a subclass sets one. */
    protected Object resolver;
    private boolean changed;

    /** Rewrites the tree's root node; true when anything was replaced. */
    public boolean apply(Tree tree) throws Exception
    {
        // Reset on each call, so the result reports only this run.
        changed = false;
        if (tree.getRoot() != null)
            tree.getRoot().execute(this);
        return changed;
    }

    /** Rewrites a part of a node in its clause; a SELECT item keeps its alias. */
    Column rewritePart(ClauseType clause, Column part) throws Exception
    {
        this.clause = clause;
        Column result = part == null ? null : rewriteNode(part);
        // A rewritten SELECT item would lose its alias: it is wrapped again unless the replacement
        // has its own alias. A dropped item (null) stays dropped.
        if (clause == ClauseType.COLUMNS && part instanceof Expression && ((Expression) part).hasAlias() && result != null
                && !(result instanceof Expression && ((Expression) result).hasAlias()))
            result = new AliasedExpression(((Expression) part).getAlias(), result);
        // Compared by identity: an equal but new node still counts as a change.
        changed |= result != part;
        return result;
    }

    /** Sends a condition to rewriteCondition and any other value to rewriteValue. */
    protected Column rewriteNode(Column node) throws Exception
    {
        // Only these three kinds take the condition path; any other node, even one that is a
        // condition, goes through rewriteValue.
        if (node instanceof Comparison || node instanceof LogicalCondition || node instanceof NotCondition)
            return rewriteCondition((Condition) node);
        return rewriteValue(node);
    }

    protected Column rewriteValue(Column value) throws Exception
    {
        return value instanceof Expression ? rewriteExpression((Expression) value) : value;
    }

    protected Expression rewriteExpression(Expression expression) throws Exception
    {
        if (expression instanceof AliasedExpression)
        {
            Column value = expression.getValue();
            Column rewritten = value == null ? null : rewriteNode(value);
            // The same inner node keeps the wrapper; a dropped inner node drops the alias with it.
            return rewritten == value ? expression : rewritten == null ? null : new AliasedExpression(expression.getName(), rewritten);
        }
        if (!(expression instanceof FunctionCall))
            return expression;
        FunctionCall call = (FunctionCall) expression;
        ExpressionList<Column> arguments = call.getArguments();
        // The loop reads the original arguments; the working list is copied only on the first
        // change, so the original tree's list is never altered.
        for (int i = 0; i < call.getArguments().size(); i++)
        {
            Column argument = call.getArguments().get(i);
            Column rewritten = argument == null ? null : rewriteNode(argument);
            if (rewritten == argument)
                continue;
            // One dropped argument drops the whole call.
            if (rewritten == null)
                return null;
            if (arguments == call.getArguments())
                arguments = (ExpressionList<Column>) arguments.clone();
            arguments.set(i, rewritten);
        }
        return arguments == call.getArguments() ? call : new FunctionCall(call.getName(), call.getAlias(), arguments);
    }

    protected Condition rewriteCondition(Condition condition) throws Exception
    {
        if (condition instanceof LogicalCondition)
        {
            LogicalCondition logical = (LogicalCondition) condition;
            Column left = rewriteNode(logical.getLeft());
            Column right = rewriteNode(logical.getRight());
            if (left == logical.getLeft() && right == logical.getRight())
                return logical;
            // If either side was dropped, the whole condition goes, not just that side.
            return lost(logical.getLeft(), left) || lost(logical.getRight(), right) ? null : new LogicalCondition(left, logical.getOperator(), right);
        }
        if (condition instanceof Comparison)
        {
            Comparison comparison = (Comparison) condition;
            Column left = rewriteNode(comparison.getLeft());
            Column right = rewriteNode(comparison.getRight());
            if (left == comparison.getLeft() && right == comparison.getRight())
                return comparison;
            return lost(comparison.getLeft(), left) || lost(comparison.getRight(), right) ? null
                    : new Comparison(left, comparison.getOperator(), comparison.getQualifier(), right, comparison.getFlags());
        }
        if (condition instanceof NotCondition)
        {
            Column operand = ((NotCondition) condition).getOperand();
            Column rewritten = rewriteNode(operand);
            return rewritten == operand ? condition : rewritten == null ? null : new NotCondition(rewritten);
        }
        // Other conditions that are expressions, such as function calls, are rewritten as values.
        return condition instanceof Expression ? rewriteExpression((Expression) condition) : condition;
    }

    private static boolean lost(Column part, Column rewritten)
    {
        // A part that was already null is not counted as lost.
        return part != null && rewritten == null;
    }

    /** Rewrites a FROM item; a plain table comes back as it is. */
    protected ColumnDescriptor2 rewriteQuery(ColumnDescriptor2 query) throws Exception
    {
        return query;
    }
}
