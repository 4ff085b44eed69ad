package BelvaTec;

/**
 * A JOIN in a FROM item: its kind, the item joined, the ON condition, flags and alias.
 */
public class StatementNode
{
    private final int type;
    private final ColumnDescriptor2 query;
    private final Condition condition;
    private final int flags;
    private final String alias;

    /**
     * Every part is fixed at construction, as given; none is checked, so any of them may be null
     * or any number.
     */
    public StatementNode(int type, ColumnDescriptor2 query, Condition condition, int flags, String alias)
    {
        this.type = type;
        this.query = query;
        this.condition = condition;
        this.flags = flags;
        this.alias = alias;
    }

    public int getType() { return type; }

    public ColumnDescriptor2 getQuery() { return query; }

    public Condition getCondition() { return condition; }

    public int getFlags() { return flags; }

    public String getAlias() { return alias; }
}
