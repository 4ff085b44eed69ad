/*
 * Holds a table node's column list and lets an expression visitor rewrite those columns and the
 * where condition in place.
 */
package BelvaTec;

/**
 * An UPDATE: the target table and its columns, each set to a value.
 */
public class Projection extends DbSchemaNode
{
    private final ExpressionList columns = new ExpressionList();

    public Projection(Context context, ColumnDescriptor2 table)
    {
        super(context);
        this.table = table;
    }

    public ExpressionList getColumns() { return columns; }

    @Override
    public void execute(Visitor visitor) throws Exception
    {
        // Any other visitor leaves the node as it is; the columns are rewritten in order, then the
        // condition.
        if (!(visitor instanceof ExpressionVisitor))
            return;
        for (int i = 0; i < columns.size(); i++)
            columns.set(i, ((ExpressionVisitor) visitor).rewritePart(ClauseType.COLUMNS, (Column) columns.get(i)));
        where = (Condition) ((ExpressionVisitor) visitor).rewritePart(ClauseType.CRITERIA, where);
    }

    @Override
    public Object clone()
    {
        Projection copy = new Projection(context, table);
        // copyFrom brings over the inherited state before the columns are added to the copy's
        // fresh list.
        copy.copyFrom(this);
        copy.columns.addAll(columns);
        return copy;
    }
}
