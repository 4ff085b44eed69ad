package BelvaTec;

/**
 * Qualifies the unqualified column references of a SELECT over one table with that table's alias,
 * or else its name, so that the SQL written names the table of each column. A SELECT over a
 * derived table, a table function or several tables is left as it is: which table a column
 * belongs to is not known here.
 */
public class ReferenceResolver
{
    public ReferenceResolver(Object scope, Object options)
    {
    }

    public void resolve(DbSchemaNode node, Object context)
    {
        ColumnDescriptor2 table = node.getTable();
        // Left alone unless the node is a JoinRelation over one named, plain table: a table
        // function, a second table (getNext) or a derived table (getStatement) makes the owner of
        // a column unknown.
        if (!(node instanceof JoinRelation) || table == null || table.getName() == null || table.isFunction() || table.getNext() != null || table.getStatement() != null)
            return;
        ExpressionList columns = ((JoinRelation) node).getColumns();
        for (int i = 0; i < columns.size(); i++)
        {
            if (!(columns.get(i) instanceof ColumnRef))
                continue;
            ColumnRef reference = (ColumnRef) columns.get(i);
            ColumnDescriptor2 column = reference.getColumn();
            // A reference already bound to a table is kept as it is; only unbound ones are
            // rewritten.
            if (column == null || column.getTable() == null)
            {
                // The alias wins over the name because, once a table has an alias, SQL must refer
                // to it by the alias. The table's schema goes along.
                ColumnDescriptor2 qualified = new ColumnDescriptor2(table.getSchema(), table.hasAlias() ? table.getAlias() : table.getName(), reference.getName(), null,
                        DataType.UNKNOWN, 0, 0, 0, true);
                // The reference keeps its name, alias and default; only its column descriptor is
                // replaced.
                columns.set(i, new ColumnRef(qualified, reference.getName(), reference.getAlias(), reference.getDefault(), reference.hasAlias()));
            }
        }
    }
}
