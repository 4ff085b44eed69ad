package BelvaTec;

/**
 * A DELETE: the target table and the condition of the rows it removes.
 */
public class DeleteNode extends DbSchemaNode
{
    public DeleteNode(Context context, ColumnDescriptor2 table)
    {
        super(context);
        this.table = table;
    }

    @Override
    public void execute(Visitor visitor) throws Exception
    {
        // Only an expression visitor changes a DELETE, and only its WHERE, rewritten as the
        // criteria clause. The cast needs that rewrite to return a Condition.
        if (visitor instanceof ExpressionVisitor)
            where = (Condition) ((ExpressionVisitor) visitor).rewritePart(ClauseType.CRITERIA, where);
    }

    @Override
    public Object clone()
    {
        DeleteNode copy = new DeleteNode(context, table);
        copy.copyFrom(this);
        return copy;
    }
}
