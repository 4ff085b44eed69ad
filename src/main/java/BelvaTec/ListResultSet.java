/*
 * Serves rows held in a list as a cursor that can also jump. The position starts before the first
 * row, and next and seek move it. getObject reads the current row by the column's name, so each
 * column must be a ColumnInfo.
 */
package BelvaTec;

import java.util.List;

/**
 * A result over rows held in memory: each column's value is the row's value under the column's
 * name.
 */
class ListResultSet implements ResultSet2
{
    private final List<Row> rows;
    private final ResultMeta[] columns;
    private int position = -1;

    ListResultSet(Object meta, List<Row> rows, ResultMeta[] columns)
    {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public boolean next()
    {
        return ++position < rows.size();
    }

    @Override
    public boolean seek(int row)
    {
        position = row;
        // The position is set even when the row is out of range. So seek(3) on three rows returns
        // false, and a later getObject has no row to read.
        return row >= 0 && row < rows.size();
    }

    @Override
    public void close() { }

    @Override
    public ResultMeta[] getMetaData() { return columns; }

    @Override
    public Object getObject(int i)
    {
        return rows.get(position).getValue(((ColumnInfo) columns[i]).getName());
    }

    @Override
    public Object getValue(int i, int sqlType) { return getObject(i); }

    @Override
    public int getColumnCount() { return columns.length; }

    @Override
    public int getRowCount() { return rows.size(); }
}
