package BelvaTec;

/**
 * A DDL statement, written by the SQL dialect: CREATE TABLE, ALTER TABLE or RENAME TABLE.
 */
public class DdlNode extends DbSchemaNode
{
    private final SqlStatement statement;

    public DdlNode(Context context, SqlStatement statement)
    {
        super(context);
        this.statement = statement;
    }

    public SqlStatement getStatement() { return statement; }

    /**
     * Nothing in a DDL statement is rewritten by visitors.
     */
    @Override
    public void execute(Visitor visitor)
    {
    }

    @Override
    public Object clone()
    {
        // The copy shares the statement object rather than cloning it.
        DdlNode copy = new DdlNode(context, statement);
        copy.copyFrom(this);
        return copy;
    }
}
