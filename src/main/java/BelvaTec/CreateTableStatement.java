/*
 * Holds a CREATE TABLE statement's column definitions, while the base class takes the table name.
 */
package BelvaTec;

/**
 * CREATE TABLE name (column definitions).
 */
public class CreateTableStatement extends SqlStatement
{
    /**
     * The column definitions, kept in the order they were given.
     */
    private final ExpressionList<ColumnDefinition> columns;

    public CreateTableStatement(QualifiedName tableName, ExpressionList<ColumnDefinition> columns)
    {
        super(tableName);
        this.columns = columns;
    }

    public ExpressionList<ColumnDefinition> getColumns() { return columns; }
}
