/*
 * Answers JDBC's questions about a result's columns from an array of ColumnInfo, reached by
 * 1-based index through one checked lookup. Most answers read straight from the column's
 * description. Case sensitivity, signedness and the Java class name come from the column's JDBC
 * type. Searchable, currency and definite writability are fixed answers that ignore the column.
 * Labels fall back to the column name.
 */
package BelvaTec;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result as JDBC describes them.
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData
{
    private final ColumnInfo[] columns;

    public ResultSetMetaDataImpl(ColumnInfo[] columns)
    {
        this.columns = columns;
    }

    /**
     * Maps a JDBC index to an array slot, so index 1 reads columns[0]. Index 0, a negative index
     * or count+1 throws SQLException, and every per-column method that calls this fails the same
     * way.
     */
    private ColumnInfo column(int index) throws SQLException
    {
        if (index < 1 || index > columns.length)
            throw new SQLException("Column index " + index + " is out of range.");
        return columns[index - 1];
    }

    @Override
    public int getColumnCount() { return columns.length; }

    @Override
    public boolean isAutoIncrement(int index) throws SQLException { return column(index).isAutoIncrement(); }

    @Override
    public boolean isCaseSensitive(int index) throws SQLException
    {
        int type = column(index).getSqlType();
        // Only these four character types report true; numeric, binary, date and any other type
        // report false.
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB;
    }

    @Override
    public boolean isSearchable(int index) { return true; }

    @Override
    public boolean isCurrency(int index) { return false; }

    @Override
    public int isNullable(int index) throws SQLException { return column(index).isNullable() ? columnNullable : columnNoNulls; }

    @Override
    public boolean isSigned(int index) throws SQLException
    {
        switch (column(index).getSqlType())
        {
        // The numeric types, integer, floating and fixed-point, are signed; BIT, BOOLEAN,
        // character, binary and date types fall through to false.
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
        case Types.DECIMAL: case Types.NUMERIC:
            return true;
        default:
            return false;
        }
    }

    @Override
    public int getColumnDisplaySize(int index) throws SQLException { return column(index).getDisplaySize(); }

    @Override
    public String getColumnLabel(int index) throws SQLException
    {
        ColumnInfo column = column(index);
        // When StringUtil.isEmpty holds for the label, the name is returned instead; a column
        // named "ID" with no label reports "ID".
        return StringUtil.isEmpty(column.getLabel()) ? column.getName() : column.getLabel();
    }

    @Override
    public String getColumnName(int index) throws SQLException { return column(index).getName(); }

    @Override
    public String getSchemaName(int index) throws SQLException { return StringUtil.asString(column(index).getSchemaName()); }

    @Override
    public int getPrecision(int index) throws SQLException { return column(index).getPrecision(); }

    @Override
    public int getScale(int index) throws SQLException { return column(index).getScale(); }

    @Override
    public String getTableName(int index) throws SQLException { return StringUtil.asString(column(index).getTableName()); }

    @Override
    public String getCatalogName(int index) throws SQLException { return StringUtil.asString(column(index).getCatalogName()); }

    @Override
    public int getColumnType(int index) throws SQLException { return column(index).getSqlType(); }

    @Override
    public String getColumnTypeName(int index) throws SQLException { return column(index).getTypeName(); }

    @Override
    public boolean isReadOnly(int index) throws SQLException { return column(index).isReadOnly(); }

    /**
     * The negation of isReadOnly, so exactly one of the two is true for any column.
     */
    @Override
    public boolean isWritable(int index) throws SQLException { return !column(index).isReadOnly(); }

    @Override
    public boolean isDefinitelyWritable(int index) { return false; }

    @Override
    public String getColumnClassName(int index) throws SQLException
    {
        switch (column(index).getSqlType())
        {
        // The class reported for each JDBC type; REAL, FLOAT and DOUBLE all map to Double.
        case Types.INTEGER: return Integer.class.getName();
        case Types.SMALLINT: return Short.class.getName();
        case Types.TINYINT: return Byte.class.getName();
        case Types.BIGINT: return Long.class.getName();
        case Types.DECIMAL: case Types.NUMERIC: return java.math.BigDecimal.class.getName();
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return Double.class.getName();
        case Types.BOOLEAN: return Boolean.class.getName();
        case Types.DATE: return java.sql.Date.class.getName();
        case Types.TIME: return java.sql.Time.class.getName();
        case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return byte[].class.getName();
        // Any type not listed, such as CHAR or CLOB, reports String.
        default: return String.class.getName();
        }
    }

    /**
     * unwrap goes to ConnectionImpl.unwrap; isWrapperFor answers only whether this object is an
     * instance of the given type.
     */
    @Override
    public <T> T unwrap(Class<T> type) throws SQLException { return ConnectionImpl.unwrap(this, type); }

    @Override
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
