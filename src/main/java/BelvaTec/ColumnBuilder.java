package BelvaTec;

/**
 * Builds a column of an expression in a context: a column reference is bound to the context's
 * descriptor, any other expression stays as it is.
 */
class ColumnBuilder
{
    private Column expression;
    private ColumnDescriptor2 context;

    ColumnBuilder setExpression(Column expression)
    {
        this.expression = expression;
        return this;
    }

    ColumnBuilder setContext(ColumnDescriptor2 context)
    {
        this.context = context;
        return this;
    }

    Column build()
    {
        // A wildcard is a ColumnRef too but stays unbound. Any other expression, null included,
        // comes back unchanged.
        if (!(expression instanceof ColumnRef) || expression instanceof WildcardColumn)
            return expression;
        ColumnRef column = (ColumnRef) expression;
        // Builds a new reference and leaves the original untouched. The context is null if
        // setContext was never called.
        return new ColumnRef(context, column.getName(), column.getAlias(), column.getDefault(), column.hasAlias());
    }
}
