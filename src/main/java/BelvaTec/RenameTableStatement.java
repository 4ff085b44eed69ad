/*
 * Statement of type RENAME_TABLE that holds one replaceable table descriptor; the base is built
 * with an empty expression list and three false flags.
 */
package BelvaTec;

public final class RenameTableStatement extends BaseStatement {
    private ColumnDescriptor2 table;

    public RenameTableStatement(ColumnDescriptor2 table) {
        super(StatementType.RENAME_TABLE, new ExpressionList<Expression>(), false, false, false);
        this.table = table;
    }

    /**
     * Wraps the bare name in a new ColumnDescriptor2, so both constructors leave the same kind of
     * table state.
     */
    public RenameTableStatement(String tablename) {
        super(StatementType.RENAME_TABLE, new ExpressionList<Expression>(), false, false, false);
        this.table = new ColumnDescriptor2(tablename);
    }

    public ColumnDescriptor2 getTable() {
        return this.table;
    }

    public void setTable(ColumnDescriptor2 table) {
        this.table = table;
    }
}
