package BelvaTec;

public class DropConstraintAction extends AlterAction
{
    private final QualifiedName name;

    /** A null name drops the primary key. */
    public DropConstraintAction(QualifiedName name)
    {
        this.name = name;
    }

    /**
     * Callers must allow for null, which stands for the primary key.
     */
    public QualifiedName getName() { return name; }

    @Override
    public AlterActionType getType() { return AlterActionType.DROP_CONSTRAINT; }
}
