/*
 * Presents one row of output parameter values through the result-set interfaces: next is true only
 * on its first call, and seek accepts any row but reports a row only for 1. Values and columns
 * share 0-based indexes.
 */
package BelvaTec;

/**
 * The output parameter values of a CALL that returned no result set, read as one row.
 */
public class CallResult implements ResultSet2, RowSource
{
    private final DrdaConnection connection;
    private final Object[] values;
    private final ColumnInfo[] columns;
    private int row;

    public CallResult(DrdaConnection connection, Object[] values, ColumnInfo[] columns)
    {
        this.connection = connection;
        this.values = values;
        this.columns = columns;
    }

    @Override
    public boolean next()
    {
        return ++row == 1;
    }

    @Override
    public boolean seek(int row)
    {
        this.row = row;
        return row == 1;
    }

    @Override
    public void close() { }

    @Override
    public ResultMeta[] getMetaData() { return columns; }

    @Override
    public ColumnInfo[] getColumns() { return columns; }

    @Override
    public Object getObject(int i) { return values[i]; }

    @Override
    public Object getValue(int i, int sqlType) throws Exception
    {
        Object value = values[i];
        // Converts only when a non-null value is asked for as a type other than its column's, and
        // -99 skips conversion; for example, a column of type 4 asked as 12 goes through DrdaUtils
        // with that column's scale.
        if (value != null && sqlType != columns[i].getSqlType() && sqlType != -99)
            return DrdaUtils.getValueByType(connection.getValueConverter(), value, sqlType, columns[i].getScale());
        return value;
    }

    @Override
    public Object getObject(String name, int sqlType) throws Exception
    {
        // Searches from the last column, so among duplicate names (ignoring case) the later one
        // wins; an unknown name gives null.
        for (int i = columns.length - 1; i >= 0; i--)
            if (StringUtil.equalsIgnoreCase(columns[i].getName(), name))
                return getValue(i, sqlType);
        return null;
    }
}
