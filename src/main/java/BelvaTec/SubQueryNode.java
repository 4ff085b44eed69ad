/*
 * Query node for a sub-query that must produce a single value, with a flag saying whether it is
 * correlated. evaluate turns a scalar result into a ScalarResult and rejects a row set with an
 * error that shows the sub-query as SQL rendered in Tree's default dialect.
 */
package BelvaTec;

import java.util.List;

class SubQueryNode extends BaseQueryNode {
    private boolean correlated;

    public SubQueryNode(boolean correlated, List<Expression> list, ValueNode value, String s, ExecutionContext options, boolean flag, JoinScope scope, ColumnDescriptor2 sourceInfo) {
        super(list, value, s, options, flag, scope, sourceInfo);
        this.correlated = correlated;
    }

    @Override
    protected QueryNode copy(ValueNode value, String s, ExecutionContext options, boolean flag, JoinScope scope, ColumnDescriptor2 sourceInfo) {
        // Passes on the correlated flag and the current expressions, so a copy behaves like the
        // original.
        return new SubQueryNode(this.correlated, this.getExpressions(), value, s, options, flag, scope, sourceInfo);
    }

    @Override
    protected QueryResult evaluate(ResultSet2 result) throws Exception {
        // A ScalarResult is built only when the result is not a row set; in the row-set case
        // Results.EMPTY is picked but never returned, because the exception on the next line is
        // thrown first.
        ScalarResult scalar = !result.isRowSet() ? new ScalarResult(result.getValue(0), result.getColumns()[0].isRowSet(), this.getContext().getDataType()) : Results.EMPTY;
        if (result.isRowSet())
            throw new Exception("Sub-query result cannot be a set of rows: " + SqlRenderer.forDialect(Tree.defaultDialect()).render(this.getExpression()));
        return scalar;
    }

    @Override
    public boolean isCorrelated() {
        return this.correlated;
    }
}
