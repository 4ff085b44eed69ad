package BelvaTec;

/**
 * SELECT * FROM NativeQuery('sql'): the inner SQL is sent as it is.
 */
public class NativeQueryNode extends JoinRelation
{
    private ColumnDescriptor2 into;

    public NativeQueryNode(Context context, ColumnDescriptor2 table)
    {
        super(context, table, true);
    }

    public ColumnDescriptor2 getInto() { return into; }
}
