/*
 * Presents a sequence of statement results as one cursor, plus a single row of named values. The
 * index current selects the sub-result. next() closes the one being left and advances, and the
 * delegating methods forward to subResults[current] or, once current has passed the end, return 0,
 * false, null or an empty array. getObject(String, int) reads the separate row held in values and
 * columns. It converts a value through the connection's value converter when a different SQL type
 * is asked for.
 */
package BelvaTec;

public class MultiResultSet
    implements ResultSet2, RowSource, CloseableResult
{

    public MultiResultSet(DrdaConnection connection, Object rowValues[], ColumnInfo columnInfo[], ResultSet2 results[])
    {
        owner = connection;
        values = rowValues;
        columns = columnInfo;
        subResults = results;
        current = 0;
    }

    @Override
    public ColumnInfo[] getColumns()
    {
        return columns;
    }

    @Override
    public Object getObject(String s, int i)
        throws Exception
    {
        int found = -1;
        Object value = null;
        // There is no break, so when several columns share the name ignoring case, the last one
        // wins; an unknown name leaves value null and returns null.
        for(int k = 0; k < columns.length; k++)
            if(StringUtil.equalsIgnoreCase(columns[k].getName(), s))
                found = k;

        if(found >= 0)
            value = values[found];
        ColumnInfo column = found >= 0 ? columns[found] : null;
        // -99 requests the value without conversion
        if(value != null && i != column.getSqlType() && i != -99)
            return DrdaUtils.getValueByType(owner.getValueConverter(), value, i, column.getScale());
        return value;
    }

    @Override
    public Object getObject(int i)
        throws Exception
    {
        // Lookup by index always yields null; only lookup by name reads values.
        return null;
    }

    @Override
    public boolean next()
        throws Exception
    {
        // Returns false once current reaches subResults.length; the first call moves from index 0
        // to 1, so index 0 is the result in place before any next().
        if(current < subResults.length)
            close();
        current++;
        return current < subResults.length;
    }

    @Override
    public boolean isMultiResult()
    {
        return true;
    }

    @Override
    public boolean hasResultSet()
        throws Exception
    {
        if(current >= subResults.length)
            return false;
        else
            return subResults[current].hasResultSet();
    }

    @Override
    public boolean isUpdateResult()
        throws Exception
    {
        if(current >= subResults.length)
            return false;
        else
            return subResults[current].isUpdateResult();
    }

    @Override
    public boolean seek(int i)
        throws Exception
    {
        if(current >= subResults.length)
            return false;
        else
            return subResults[current].seek(i);
    }

    // only the last result closes fully; earlier ones are just released
    @Override
    public void close()
        throws Exception
    {
        // Past the end, this still closes the last sub-result.
        if(current < subResults.length - 1)
            subResults[current].close(false);
        else
            subResults[subResults.length - 1].close();
    }

    /** The result that next() has reached. */
    public ResultSet2 getCurrent()
    {
        return current < subResults.length ? subResults[current] : null;
    }

    public void closeAll()
        throws Exception
    {
        // next() closes each result it leaves, and the loop body also calls close() on each result
        // just reached.
        while(next())
            close();
    }

    @Override
    public ResultMeta[] getMetaData()
        throws Exception
    {
        // Past the end, this returns a new empty array rather than null.
        if(current >= subResults.length)
            return new ResultMetaImpl[0];
        else
            return subResults[current].getMetaData();
    }

    @Override
    public Object getValue(int i)
        throws Exception
    {
        if(current >= subResults.length)
            return null;
        else
            return subResults[current].getValue(i);
    }

    @Override
    public Object getValue(int i, int j)
        throws Exception
    {
        if(current >= subResults.length)
            return null;
        else
            return subResults[current].getValue(i, j);
    }

    @Override
    public int getStatus()
    {
        if(current < subResults.length)
            return subResults[current].getStatus();
        else
            return 0;
    }

    @Override
    public int getUpdateCount()
        throws Exception
    {
        if(current >= subResults.length)
            return 0;
        else
            return subResults[current].getUpdateCount();
    }

    @Override
    public void setHandler(ResultHandler handler)
    {
        // A handler set past the end is dropped.
        if(current < subResults.length)
                subResults[current].setHandler(handler);
    }

    private DrdaConnection owner;
    private Object values[];
    private ColumnInfo columns[];
    private ResultSet2 subResults[];
    private int current;
}
