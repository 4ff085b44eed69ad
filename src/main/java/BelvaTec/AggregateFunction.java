package BelvaTec;

/**
 * An aggregate the local evaluator computes over a group's values: its name, the java.sql.Types
 * code of its result (-99 for the values' own) and whether it takes distinct values only.
 */
abstract class AggregateFunction
{
    protected final String name;
    protected final int sqlType;
    protected final boolean distinct;
    /**
     * Built with a null argument and shared by every call of this aggregate.
     */
    protected final ValueConverter converter = new ValueConverter(null);

    protected AggregateFunction(String name, int sqlType, boolean distinct)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.distinct = distinct;
    }

    /**
     * values are the group's values; the result takes sqlType unless that is -99.
     */
    public abstract Object evaluate(SessionHolder session, Object[] values) throws Exception;
}
