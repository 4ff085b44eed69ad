package BelvaTec;

/**
 * A statement node of the SQL engine: its type, its columns and its flags.
 */
public abstract class BaseStatement
{
    protected final StatementType type;
    protected final ExpressionList<Expression> columns;
    protected final boolean[] flags;

    /**
     * The flags array is kept as passed, not copied; with no flags given it is empty.
     */
    protected BaseStatement(StatementType type, ExpressionList<Expression> columns, boolean... flags)
    {
        this.type = type;
        this.columns = columns;
        this.flags = flags;
    }

    public StatementType getType() { return type; }
}
