package BelvaTec;

/**
 * A DDL statement on a table.
 */
public abstract class SqlStatement
{
    /**
     * Set once at construction and never changed; subclasses read it through getTableName.
     */
    private final QualifiedName tableName;

    protected SqlStatement(QualifiedName tableName)
    {
        this.tableName = tableName;
    }

    public QualifiedName getTableName() { return tableName; }
}
