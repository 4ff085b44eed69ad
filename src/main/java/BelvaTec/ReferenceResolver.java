package BelvaTec;

/**
 * Qualifies the unqualified column references of a SELECT with its table, so that the SQL
 * written names the table of each column.
 */
public class ReferenceResolver
{
    public ReferenceResolver(Object scope, Object options)
    {
    }

    public void resolve(DbSchemaNode node, Object context)
    {
        if (!(node instanceof JoinRelation) || node.getTable() == null)
            return;
        ExpressionList columns = ((JoinRelation) node).getColumns();
        for (int i = 0; i < columns.size(); i++)
        {
            if (!(columns.get(i) instanceof ColumnRef))
                continue;
            ColumnRef reference = (ColumnRef) columns.get(i);
            ColumnDescriptor2 column = reference.getColumn();
            if (column == null || column.getTable() == null)
            {
                ColumnDescriptor2 qualified = new ColumnDescriptor2(node.getTable().getSchema(), node.getTable().getName(), reference.getName(), null,
                        DataType.UNKNOWN, 0, 0, 0, true);
                columns.set(i, new ColumnRef(qualified, reference.getName(), reference.getAlias(), reference.getDefault(), reference.hasAlias()));
            }
        }
    }
}
