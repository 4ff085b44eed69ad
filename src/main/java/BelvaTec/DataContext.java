/*
 * Declares a session's lifecycle, statement, query and transaction calls. Every method may throw
 * any Exception, so callers must handle a failure at each step.
 */
package BelvaTec;

/**
 * A database session as the driver sees it: statements, their results and transactions.
 */
public interface DataContext
{
    void open() throws Exception;

    void close() throws Exception;

    void release() throws Exception;

    void testConnection() throws Exception;

    DataContextHandle getDataContextHandle() throws Exception;

    /**
     * Statements are created from SqlParams and later handed back to describe, executeQuery and
     * releaseStatement.
     */
    DataStatement createStatement(SqlParams params) throws Exception;

    ExecutionResult describe(DataStatement statement) throws Exception;

    /**
     * The fetch size is passed with each query, not set on the session.
     */
    ResultSet2 executeQuery(DataStatement statement, ParameterList params, int fetchSize) throws Exception;

    void releaseStatement(DataStatement statement) throws Exception;

    int getTransactionIsolation() throws Exception;

    void setTransactionIsolation(int isolationLevel) throws Exception;

    boolean getAutoCommit() throws Exception;

    void setAutoCommit(boolean autoCommit) throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;
}
