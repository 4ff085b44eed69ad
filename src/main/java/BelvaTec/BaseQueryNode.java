package BelvaTec;

import java.util.List;

/**
 * A query node with its SELECT list, the value it stands in place of, its name, options, scope
 * and source.
 */
abstract class BaseQueryNode extends QueryNode
{
    /**
     * Only the first item is used as the single one; when the list is empty, getExpression gives
     * null.
     */
    private final List<Expression> expressions;
    private final ValueNode value;
    protected final String name;
    protected final ExecutionContext options;
    protected final boolean flag;
    protected final JoinScope scope;
    protected final ColumnDescriptor2 source;

    /**
     * The list and the other arguments are kept as passed, not copied.
     */
    protected BaseQueryNode(List<Expression> expressions, ValueNode value, String name, ExecutionContext options, boolean flag, JoinScope scope, ColumnDescriptor2 source)
    {
        this.expressions = expressions;
        this.value = value;
        this.name = name;
        this.options = options;
        this.flag = flag;
        this.scope = scope;
        this.source = source;
    }

    /**
     * The list as passed; changes to it show in getExpression.
     */
    protected List<Expression> getExpressions() { return expressions; }

    /** The query's single SELECT item. */
    protected Expression getExpression() { return expressions.isEmpty() ? null : expressions.get(0); }

    /** The value the query stands in place of, whose type its result takes. */
    protected ValueNode getContext() { return value; }
}
