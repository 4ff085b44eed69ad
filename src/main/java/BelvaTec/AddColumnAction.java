/*
 * An ALTER TABLE action that adds columns, kept as an expression list, and reports its kind as
 * ADD_COLUMN so callers can dispatch on getType.
 */
package BelvaTec;

public class AddColumnAction extends AlterAction
{
    private final ExpressionList columns;
    private final boolean ifNotExists;
    private final boolean first;

    public AddColumnAction(ExpressionList columns, boolean ifNotExists, boolean first)
    {
        this.columns = columns;
        this.ifNotExists = ifNotExists;
        this.first = first;
    }

    public ExpressionList getColumns() { return columns; }

    @Override
    public AlterActionType getType() { return AlterActionType.ADD_COLUMN; }
}
