package BelvaTec;

/**
 * A statement the SQL engine runs through the connection's data context: its SQL and parameters
 * are sent as a statement of the data context, whose result is opened as a cursor.
 */
class StatementBase
{
    protected SessionContext session;
    protected String sqlText;
    protected ParameterList parameters = new ParameterList();
    protected DataStatement statementId;
    protected String cursorName;
    protected int fetchSize;
    /** Whether validate asks the provider what it allows. */
    protected boolean checkCapabilities = true;
    protected SqlCapabilities provider = SqlCapabilities.DEFAULT;

    void prepare(SessionContext session, String sqlText)
    {
        this.session = session;
        this.sqlText = sqlText;
    }

    public ResultSet2 execute(ParameterList parameters) throws Exception
    {
        // A null list keeps the parameters already set, either from an earlier call or the empty
        // default.
        if (parameters != null)
            this.parameters = parameters;
        // Validation runs before the data context is reached, so empty SQL fails without touching
        // it.
        validate();
        return execute();
    }

    protected void validate() throws Exception
    {
        if (StringUtil.isEmpty(sqlText))
            throw new DataContextException("Statement", "There is no statement to run.");
    }

    protected ResultSet2 execute() throws Exception
    {
        DataContextHandle handle = getDataContext();
        // Each execute replaces statementId with the newly created statement.
        statementId = executeStatement(handle, new SqlParams(sqlText, parameters, null, null));
        // cursorName and fetchSize are taken as set on this object; fetchSize is 0 unless it was
        // set.
        return handle.openCursor(statementId, cursorName, fetchSize);
    }

    protected DataContextHandle getDataContext() throws Exception
    {
        return session.getDataContext().getDataContextHandle();
    }

    /** The statement of the data context for the SQL, ready to be opened. */
    protected DataStatement executeStatement(DataContextHandle handle, SqlParams statement) throws Exception
    {
        return session.getDataContext().createStatement(statement);
    }
}
