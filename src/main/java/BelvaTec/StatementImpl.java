/*
 * Runs JDBC statements on a connection's data context: each SQL text goes through Tree.parse into
 * a data statement, which is executed and exposed either as one ResultSetImpl or as an update
 * count, never both. State moves through resultSet and updateCount, which closeResult resets
 * before each run, so only the latest result is reachable. Batch entries are held in the data
 * context and cleared after each executeBatch. Once the statement is closed, every call that needs
 * the data context fails. JDBC options the driver lacks, such as generated keys, named cursors and
 * cancelling, throw.
 */
package BelvaTec;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The JDBC statement base: each SQL text runs through the connection's data context, as given
 * (the parsed mode is not part of the driver); a result with rows is read through a ResultSet.
 */
public class StatementImpl implements Statement
{
    protected final ConnectionImpl connection;
    private final int kind;
    private final int type;
    private final int concurrency;
    private final int holdability;
    /**
     * Open result of the last run; null when that run gave an update count, or before any run.
     */
    private ResultSetImpl resultSet;
    /**
     * -1 means there is no update count, as after a result with rows or before any run, matching
     * what JDBC callers expect from getUpdateCount.
     */
    private int updateCount = -1;
    /**
     * Handed to each ResultSetImpl that run creates; fetchSize goes to the data context's
     * executeQuery instead.
     */
    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private boolean closed;
    private boolean closeOnCompletion;

    public StatementImpl(ConnectionImpl connection, int kind, int type, int concurrency, int holdability) throws SQLException
    {
        this.connection = connection;
        this.kind = kind;
        this.type = type;
        this.concurrency = concurrency;
        this.holdability = holdability;
    }

    protected Db2DataContext dataContext() throws SQLException
    {
        // Every data-context call goes through here, so a closed statement refuses to execute, add
        // to a batch or clear one.
        if (closed)
            throw new SQLException("The statement is closed.");
        return connection.getDataContext();
    }

    protected DataStatement newStatement(String sql) throws Exception
    {
        return dataContext().createStatement(new SqlParams(Tree.parse(sql, null), 1));
    }

    /** Runs a statement; true when its result has rows. */
    protected boolean run(DataStatement statement, ParameterList parameters) throws SQLException
    {
        // Closing the prior result first means a caller's earlier ResultSet is closed by the next
        // execute, which keeps one open result per statement as JDBC requires.
        closeResult();
        try
        {
            ResultSet2 result = dataContext().executeQuery(statement, parameters, fetchSize);
            // A result with rows leaves updateCount at -1, and one without leaves resultSet null,
            // so getResultSet and getUpdateCount each show only one kind.
            if (result.hasResultSet())
            {
                resultSet = new ResultSetImpl(this, result, maxRows);
                return true;
            }
            updateCount = result.getUpdateCount();
            return false;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    private void closeResult() throws SQLException
    {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        // Reset so getUpdateCount reports -1 until the next run sets a count.
        updateCount = -1;
    }

    @Override
    public boolean execute(String sql) throws SQLException
    {
        try
        {
            return run(newStatement(sql), new ParameterList());
        }
        catch (SQLException e)
        {
            // Rethrown as is, so SQLExceptions from run are not wrapped a second time by the
            // general catch below.
            throw e;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException
    {
        // The statement runs fully before this check, so an update still takes effect even though
        // an exception follows.
        if (!execute(sql))
            throw new SQLException("The statement gives no rows.");
        return resultSet;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        // Likewise, a query runs and its result stays open in resultSet before this throws.
        if (execute(sql))
            throw new SQLException("The statement gives rows.");
        return updateCount;
    }

    @Override
    public ResultSet getResultSet() { return resultSet; }

    @Override
    public int getUpdateCount() { return updateCount; }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        // Each execution gives a single result, so moving on closes it and reports none;
        // getUpdateCount then gives -1.
        closeResult();
        return false;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }

    @Override
    public void addBatch(String sql) throws SQLException
    {
        try
        {
            // Entries are held by the data context, not by this statement, so clearBatch and
            // executeBatch act on what the data context holds.
            dataContext().addBatch(null, Tree.parse(sql, null));
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public void clearBatch() throws SQLException
    {
        try
        {
            dataContext().clearBatch();
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    /** The counts of the batch; a failed entry fails the batch with the counts of all. */
    @Override
    public int[] executeBatch() throws SQLException
    {
        try
        {
            Db2DataContext context = dataContext();
            int[] counts = context.executeBatch();
            // Scanning stops at the first failed entry; for example, counts [1, 1, 0] with an
            // error at index 1 throw for that entry and still report all three counts.
            for (int i = 0; i < counts.length; i++)
                if (context.getBatchError(i) != null)
                {
                    BatchUpdateException failure = new BatchUpdateException(StringUtil.describe(context.getBatchError(i)), counts, context.getBatchError(i));
                    // Cleared before throwing so the failed entries are not left for the next
                    // executeBatch.
                    context.clearBatch();
                    throw failure;
                }
            context.clearBatch();
            return counts;
        }
        catch (SQLException e)
        {
            // BatchUpdateException is a SQLException, so this keeps it from being wrapped again.
            throw e;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public void close() throws SQLException
    {
        // Repeated calls are harmless: the result is closed only on the first.
        if (!closed)
            closeResult();
        closed = true;
    }

    @Override
    public boolean isClosed() { return closed; }

    @Override
    public Connection getConnection() { return connection; }

    @Override
    public int getMaxFieldSize() { return 0; }

    @Override
    public void setMaxFieldSize(int max) { }

    @Override
    public int getMaxRows() { return maxRows; }

    @Override
    public void setMaxRows(int max) { maxRows = max; }

    @Override
    public void setEscapeProcessing(boolean enable) { }

    @Override
    public int getQueryTimeout() { return queryTimeout; }

    @Override
    public void setQueryTimeout(int seconds) { queryTimeout = seconds; }

    @Override
    public void cancel() throws SQLException { throw ConnectionImpl.unsupported("cancel"); }

    @Override
    public SQLWarning getWarnings() { return null; }

    @Override
    public void clearWarnings() { }

    @Override
    public void setCursorName(String name) throws SQLException { throw ConnectionImpl.unsupported("Named cursors"); }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        // Only forward fetching is accepted; FETCH_FORWARD itself changes nothing.
        if (direction != ResultSet.FETCH_FORWARD)
            throw ConnectionImpl.unsupported("Fetching backwards");
    }

    @Override
    public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }

    @Override
    public void setFetchSize(int rows) { fetchSize = rows; }

    @Override
    public int getFetchSize() { return fetchSize; }

    @Override
    public int getResultSetConcurrency() { return concurrency; }

    @Override
    public int getResultSetType() { return type; }

    @Override
    public int getResultSetHoldability() { return holdability; }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException { throw ConnectionImpl.unsupported("Generated keys"); }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Only NO_GENERATED_KEYS passes through to the plain form; any request for keys fails
        // before the SQL runs.
        if (autoGeneratedKeys != NO_GENERATED_KEYS)
            throw ConnectionImpl.unsupported("Generated keys");
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw ConnectionImpl.unsupported("Generated keys"); }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw ConnectionImpl.unsupported("Generated keys"); }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        if (autoGeneratedKeys != NO_GENERATED_KEYS)
            throw ConnectionImpl.unsupported("Generated keys");
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw ConnectionImpl.unsupported("Generated keys"); }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException { throw ConnectionImpl.unsupported("Generated keys"); }

    @Override
    public void setPoolable(boolean poolable) { }

    @Override
    public boolean isPoolable() { return false; }

    @Override
    public void closeOnCompletion() { closeOnCompletion = true; }

    @Override
    public boolean isCloseOnCompletion() { return closeOnCompletion; }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException { return ConnectionImpl.unwrap(this, type); }

    @Override
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
