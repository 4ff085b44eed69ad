package BelvaTec;

public class DropColumnAction extends AlterAction
{
    private final ExpressionList columns;
    private final boolean ifExists;

    public DropColumnAction(ExpressionList columns, boolean ifExists)
    {
        // One action can drop several columns.
        this.columns = columns;
        this.ifExists = ifExists;
    }

    public ExpressionList getColumns() { return columns; }

    @Override
    public AlterActionType getType() { return AlterActionType.DROP_COLUMN; }
}
