package BelvaTec;

import java.util.List;

/**
 * Rows held in memory, as a metadata call gives them, under named columns of JDBC types.
 */
public class RowListResult implements ResultSet2
{
    private final ColumnInfo[] columns;
    private final List<Object[]> rows;
    /**
     * Starts before the first row, so next() must run before getObject.
     */
    private int row = -1;

    /** names and types are paired: each name with its JDBC type. */
    public RowListResult(String[] names, int[] types, List<Object[]> rows)
    {
        this.columns = new ColumnInfo[names.length];
        // types needs at least as many entries as names; extra types are ignored.
        for (int i = 0; i < names.length; i++)
            columns[i] = new ColumnInfo(i + 1, null, null, null, null, names[i], names[i], types[i], 1, 0, 0, 0, false, false, false, true, true, false, false, null, null, null);
        this.rows = rows;
    }

    @Override
    public int getRowCount() { return rows.size(); }

    @Override
    public boolean next()
    {
        // Moves on even past the end; each later call keeps returning false.
        return ++row < rows.size();
    }

    @Override
    public boolean seek(int row)
    {
        // The position is kept even when false is returned.
        this.row = row;
        return row < rows.size();
    }

    @Override
    public void close() { }

    @Override
    public ResultMeta[] getMetaData() { return columns; }

    /**
     * i is 0-based here, unlike JDBC column indexes.
     */
    @Override
    public Object getObject(int i) { return rows.get(row)[i]; }

    /**
     * sqlType is ignored; the stored object comes back as it is.
     */
    @Override
    public Object getValue(int i, int sqlType) { return getObject(i); }
}
