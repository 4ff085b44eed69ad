/*
 * Holds the pieces of a foreign-key constraint being added: its name, the referencing column list,
 * the referenced table and the referenced column list. The constructor sets all four once, the
 * fields are final, and the getters only read them back.
 */
package BelvaTec;

public class AddForeignKeyAction extends ConstraintAction
{
    private final String name;
    private final ExpressionList columns;
    private final QualifiedName referencedTable;
    private final ExpressionList referencedColumns;

    /** The referenced table's suffix holds the referential actions and options. */
    public AddForeignKeyAction(String name, ExpressionList columns, QualifiedName referencedTable, ExpressionList referencedColumns)
    {
        this.name = name;
        this.columns = columns;
        this.referencedTable = referencedTable;
        this.referencedColumns = referencedColumns;
    }

    public String getName() { return name; }

    public ExpressionList getColumns() { return columns; }

    public QualifiedName getReferencedTable() { return referencedTable; }

    public ExpressionList getReferencedColumns() { return referencedColumns; }
}
