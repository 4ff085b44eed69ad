package BelvaTec;

/**
 * An INSERT that updates the rows whose keys exist: the target table and the rows it writes.
 */
public class UpsertNode extends SelectNode
{
    /**
     * Built exactly like a select node over the same context and target table.
     */
    public UpsertNode(Context context, ColumnDescriptor2 table)
    {
        super(context, table);
    }
}
