package BelvaTec;

/**
 * The result of a statement: a cursor over rows, an update count, or several results in turn.
 * The defaults give the answers of a plain forward-only cursor.
 */
public interface ResultSet2
{
    boolean next() throws Exception;

    boolean seek(int row) throws Exception;

    void close() throws Exception;

    /** Closes the result; false keeps an auto-commit from being sent with it. */
    default void close(boolean commit) throws Exception { close(); }

    ResultMeta[] getMetaData() throws Exception;

    /**
     * Column indexes here start at 0.
     */
    Object getObject(int i) throws Exception;

    /** The value of column i as the given JDBC type; -99 gives it in its own type. */
    Object getValue(int i, int sqlType) throws Exception;

    /**
     * By default the value comes without conversion, through getObject.
     */
    default Object getValue(int i) throws Exception { return getObject(i); }

    /** Whether the result is a set of rows rather than a single value. */
    default boolean isRowSet() throws Exception { return getRowCount() > 1; }

    /** Whether column i of the current row is NULL. */
    default boolean isColumnNull(int i) throws Exception { return getObject(i) == null; }

    /**
     * A forward-only cursor cannot move back, so the default is false.
     */
    default boolean previous() throws Exception { return false; }

    /** The columns as ColumnInfo, which every column description here is. */
    default ColumnInfo[] getColumns() throws Exception
    {
        ResultMeta[] columns = getMetaData();
        // Throws ArrayStoreException if any column description is not a ColumnInfo.
        return java.util.Arrays.copyOf(columns, columns.length, ColumnInfo[].class);
    }

    /** Moves past count rows. */
    default void skip(int count) throws Exception
    {
        // Stops at the end of the rows, so fewer than count may be passed. A count of zero or less
        // moves nothing.
        for (int i = 0; i < count && next(); i++)
        {
        }
    }

    default int getColumnCount() { return 0; }

    /**
     * -1 means the row count is not known.
     */
    default int getRowCount() throws Exception { return -1; }

    default void setFetchOptions(FetchOptions options) { }

    default boolean isStaticCursor() { return false; }

    default boolean isMultiResult() { return false; }

    default boolean hasResultSet() throws Exception { return true; }

    default boolean isUpdateResult() throws Exception { return false; }

    /**
     * -1 means there is no update count.
     */
    default int getUpdateCount() throws Exception { return -1; }

    default int getStatus() { return 0; }

    default void setHandler(ResultHandler handler) { }
}
