package BelvaTec;

/**
 * Finds the SELECT item of a scope by its alias, ignoring case.
 */
class AggregateResolver
{
    private final ColumnDescriptor2 scope;

    AggregateResolver(ColumnDescriptor2 scope)
    {
        this.scope = scope;
    }

    Expression find(String alias)
    {
        // Scans the join's SELECT items in order; the first alias match wins.
        for (Expression item : scope.getJoin().getColumns())
            if (StringUtil.equalsIgnoreCase(alias, item.getAlias()))
                return item;
        return null;
    }
}
