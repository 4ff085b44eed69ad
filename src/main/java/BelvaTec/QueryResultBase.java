package BelvaTec;

/**
 * A query the remoting server answers itself, with the columns its result has.
 */
abstract class QueryResultBase
{
    protected final Object meta;
    /**
     * Describes the columns of the result execute gives.
     */
    protected final ResultMeta[] columns;

    protected QueryResultBase(Object meta, ResultMeta[] columns)
    {
        this.meta = meta;
        this.columns = columns;
    }

    public abstract ResultSet2 execute() throws Exception;
}
