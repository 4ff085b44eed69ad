package BelvaTec;

/**
 * Renames the altered table; newName may carry catalog and schema.
 */
public class RenameTableAction extends AlterAction
{
    private final QualifiedName newName;

    public RenameTableAction(QualifiedName newName)
    {
        this.newName = newName;
    }

    public QualifiedName getNewName() { return newName; }

    @Override
    public AlterActionType getType() { return AlterActionType.RENAME_TABLE; }
}
