package BelvaTec;

/**
 * An INSERT: the target table, its columns and the rows of values.
 */
public class SelectNode extends DbSchemaNode
{
    private final ExpressionList columns = new ExpressionList();
    private final ExpressionList rows = new ExpressionList();

    public SelectNode(Context context, ColumnDescriptor2 table)
    {
        super(context);
        // table is the base's field, set after super since the base constructor takes only the
        // context.
        this.table = table;
    }

    public ExpressionList getColumns() { return columns; }

    /** Each row is a Column[]. */
    public ExpressionList getRows() { return rows; }

    @Override
    public void execute(Visitor visitor)
    {
    }

    @Override
    public Object clone()
    {
        SelectNode copy = new SelectNode(context, table);
        // Copies the base state first; the lists start empty in the constructor and are filled
        // from this node's.
        copy.copyFrom(this);
        copy.columns.addAll(columns);
        copy.rows.addAll(rows);
        return copy;
    }
}
