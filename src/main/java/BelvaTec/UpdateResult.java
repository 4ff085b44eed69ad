/*
 * Carries a statement's update count behind the ResultSet2 interface: it never has rows, columns
 * or values, so next and seek return false, the metadata is an empty array and both getters return
 * null.
 */
package BelvaTec;

/**
 * The result of a statement that returns no rows: the number of rows it changed.
 */
public class UpdateResult implements ResultSet2
{
    private final int updateCount;

    public UpdateResult(int updateCount)
    {
        this.updateCount = updateCount;
    }

    @Override
    public boolean next() { return false; }

    @Override
    public boolean seek(int row) { return false; }

    @Override
    public void close() { }

    @Override
    public ResultMeta[] getMetaData() { return new ResultMeta[0]; }

    @Override
    public Object getObject(int i) { return null; }

    @Override
    public Object getValue(int i, int sqlType) { return null; }

    /**
     * Lets a caller tell this result from one with rows before trying to read it.
     */
    @Override
    public boolean hasResultSet() { return false; }

    @Override
    public boolean isUpdateResult() { return true; }

    @Override
    public int getUpdateCount() { return updateCount; }
}
