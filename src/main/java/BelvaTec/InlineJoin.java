package BelvaTec;

/**
 * A SELECT over a list of tables, FROM a, b, ...: its first table and each next one.
 */
public class InlineJoin extends JoinRelation
{
    public InlineJoin(Context context, ColumnDescriptor2 table, boolean selectAll)
    {
        super(context, table, selectAll);
    }

    public ExpressionList<ColumnDescriptor2> getTables()
    {
        ExpressionList<ColumnDescriptor2> tables = new ExpressionList<ColumnDescriptor2>();
        // Follows getNext from the first table, so the list is in FROM order and stops at the
        // first null.
        for (ColumnDescriptor2 item = table; item != null; item = item.getNext())
            tables.add(item);
        return tables;
    }

    @Override
    protected JoinRelation newInstance()
    {
        // clone copies the remaining state over this.
        return new InlineJoin(context, table, selectAll);
    }
}
