package BelvaTec;

/**
 * The batch of statements a data context collects and runs at once.
 */
public interface DataContextHandle
{
    void addBatch(DataStatement dataStatement, Tree tree) throws Exception;

    void addPreparedBatch(DataStatement dataStatement, Tree query, ParameterList parameters) throws Exception;

    void clearBatch() throws Exception;

    int[] executeBatch() throws Exception;

    int getUpdateCount(int index);

    Exception getBatchError(int index);

    int getBatchSize();

    /** Runs a statement and opens its result. */
    ResultSet2 openCursor(DataStatement statement, String cursorName, int fetchSize) throws Exception;
}
