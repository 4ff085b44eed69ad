package BelvaTec;

/**
 * A statement on one package section of a DRDA connection. Its SQL is prepared on the server
 * with the request that runs it, unless prepare() described it before.
 */
public class Db2Statement implements DataStatement
{
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_QUERY = 1;
    public static final int TYPE_CALL = 2;

    private final SessionContext context;
    private final DrdaConnection connection;
    private final SqlParams params;
    private ContentRecord section;
    private String sql;
    private int type;
    /**
     * Null until prepare() has run; isDirect reports whether it is set.
     */
    private ExecutionResult paramDescriptors;

    public Db2Statement(SessionContext context, DrdaConnection connection, SqlParams params)
    {
        this.context = context;
        this.connection = connection;
        this.params = params;
    }

    public void setSectionNumber(ContentRecord section) { this.section = section; }

    public ContentRecord getSection() { return section; }

    public DrdaConnection getConnection() { return connection; }

    public String getSql() { return sql; }

    public int getType() { return type; }

    /** Sets the SQL and its type (TYPE_QUERY, TYPE_CALL or TYPE_OTHER) for the next run. */
    public void prepare(String sql, int type)
    {
        this.sql = sql;
        this.type = type;
        // The old descriptors do not fit the new SQL. Dropping them sends the statement back to
        // being prepared with its run.
        this.paramDescriptors = null;
    }

    /** Prepares and describes the SQL on the server. */
    public void prepare() throws Exception
    {
        paramDescriptors = connection.executePrepare(this);
    }

    /** True once prepare() has prepared the SQL on the server. */
    public boolean isDirect() { return paramDescriptors != null; }

    public ExecutionResult getParamDescriptors() { return paramDescriptors; }

    @Override
    public SqlParams getParams() { return params; }

    /** A statement without a parsed tree is sent as written. */
    @Override
    public boolean isPassthrough()
    {
        // Any missing link (no params, no tree or no root) makes the statement passthrough.
        return params == null || params.getTree() == null || params.getTree().getRoot() == null;
    }

    /** Prepares the SQL on the server and gives the columns of its result. */
    public ExecutionResult describe() throws Exception
    {
        // Goes to the server on every call; an earlier prepare() is not reused.
        prepare();
        return paramDescriptors;
    }

    /**
     * Runs the statement. A CALL's result sets are read through the first of them, row by row.
     */
    public ResultSet2 execute(ParameterList parameters) throws Exception
    {
        ResultSet2 result = connection.execute(this, parameters);
        // A multi-result with result sets is unwrapped to its current set; any other result is
        // returned as it is.
        return result.isMultiResult() && result.hasResultSet() ? ((MultiResultSet) result).getCurrent() : result;
    }

    /** Forgets the SQL; the section stays with the connection. */
    public void close()
    {
        // The section is left set, so after close only the SQL must be given again with
        // prepare(sql, type).
        sql = null;
        paramDescriptors = null;
    }
}
