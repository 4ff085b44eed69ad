package BelvaTec;

/**
 * A query the local evaluator takes the value of, as a subquery in an expression.
 */
abstract class QueryNode
{
    /**
     * Each subclass gives a node of its own kind built from the given parts.
     */
    protected abstract QueryNode copy(ValueNode value, String name, ExecutionContext options, boolean flag, JoinScope scope, ColumnDescriptor2 source);

    /** The value of the query from its result. */
    protected abstract QueryResult evaluate(ResultSet2 result) throws Exception;

    /** Whether it reads columns of the query around it. */
    public abstract boolean isCorrelated();
}
