/*
 * Rewrites a column reference against the select list of a join context when the join has no GROUP
 * BY. isAggregate accepts ColumnRef targets and rejects a wildcard target paired with a COUNT
 * call. rewrite has three outcomes. It can return the target unchanged, or wrap the target or a
 * matching select item in a new column bound to the context's source. Function-call matches go
 * instead to AggregateRewrites, with an AggregateResolver built lazily.
 */
package BelvaTec;

final class AggregateRewriter implements ColumnRewriter {
    private final ColumnDescriptor2 context;
    /**
     * Created on the first alias match that is a function call, then reused for every later call
     * on this rewriter.
     */
    private AggregateResolver helper;

    public AggregateRewriter(ColumnDescriptor2 context) {
        this.context = context;
    }

    @Override
    public boolean isAggregate(Column target, Column source) {
        // A wildcard target whose source is a COUNT call, with the name compared ignoring case, is
        // reported as not aggregate before any other check.
        if ((target instanceof WildcardColumn) && (source instanceof FunctionCall) && (StringUtil.equalsIgnoreCase("COUNT", ((FunctionCall) source).getName()))) {
            return false;
        }
        if (target instanceof ColumnRef) {
            return true;
        }
        return false;
    }

    @Override
    public Column rewrite(Column target, Column source) {

        // With any GROUP BY item the target comes back untouched, so the ColumnRef cast below is
        // reached only without grouping.
        if (context.getJoin().getGroupBy().size() > 0) {
            return target;
        }
        // Precondition: target must be a ColumnRef here, or the cast throws ClassCastException;
        // isAggregate answers true only for ColumnRef targets.
        ColumnRef column = (ColumnRef) target;
        if (source != null) {
            // -- A source expression is present: keep the target column as it is
            return new ColumnBuilder().setExpression(target).setContext(new ColumnDescriptor2(this.context.getSource())).build();
        }
        // -- Look for a select item with the same alias, so the column can be mapped to it
        for (Expression targetElement : this.context.getJoin().getColumns()) {
            // Aliases are compared ignoring case, and the first matching select item wins; a later
            // item with the same alias is never used.
            if (StringUtil.equalsIgnoreCase(column.getAlias(), targetElement.getAlias())) {
                if (targetElement instanceof FunctionCall) {
                    if (this.helper == null)
                        this.helper = new AggregateResolver(this.context);
                    return AggregateRewrites.apply(target, source, this.helper);
                }
                else {
                    return new ColumnBuilder().setExpression(targetElement).setContext(new ColumnDescriptor2(this.context.getSource())).build();
                }
            }
        }
        // -- No matching select item: keep the original column
        return new ColumnBuilder().setExpression(target).setContext(new ColumnDescriptor2(this.context.getSource())).build();
    }
}
