package BelvaTec;

/**
 * Renames oldColumn to newColumn in an ALTER TABLE.
 */
public class RenameColumnAction extends AlterAction
{
    private final ColumnReference oldColumn;
    private final ColumnReference newColumn;

    /**
     * Both references are kept as given.
     */
    public RenameColumnAction(ColumnReference oldColumn, ColumnReference newColumn)
    {
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    public ColumnReference getOldColumn() { return oldColumn; }

    public ColumnReference getNewColumn() { return newColumn; }

    @Override
    public AlterActionType getType() { return AlterActionType.RENAME_COLUMN; }
}
