/*
 * A SqlWriter that sends items through its own SelectItemWriter and starts with the default
 * dialect. setStatementType changes the behaviour of that writer. duplicate and clone both return
 * a new session that shares the writer.
 */
package BelvaTec;

public class ClientSession extends SqlWriter {

    private SelectItemWriter writer = new SelectItemWriter(this);

    protected ClientSession(Context context) {
        super(context);
        this.setItemWriter(this.writer);
        this.setDialect(SqlOptionsDefaults.defaultDialect);
    }

    /**
     * The copy shares this session's item writer, so setStatementType on either one affects both.
     */
    @Override
    public SqlWriter duplicate() {
        ClientSession duplicated = new ClientSession(this.getContext());
        // Replaces the writer created by the new instance's constructor, so both sessions use one
        // writer.
        duplicated.writer = this.writer;
        duplicated.setItemWriter(this.writer);
        return duplicated;
    }

    public void setStatementType(StatementType option) {
        this.writer.setStatementType(option);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
