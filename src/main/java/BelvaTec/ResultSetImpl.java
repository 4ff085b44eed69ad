package BelvaTec;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only JDBC result over a statement's rows. Values are converted to the
 * type asked for with the project's converters.
 */
public class ResultSetImpl implements ResultSet
{
    private final Statement statement;
    private final ResultSet2 rows;
    /**
     * Zero or less means no limit.
     */
    private final int maxRows;
    private final ValueConverter converter = new ValueConverter(null);
    /**
     * Read from the rows on first use and kept after that.
     */
    private ColumnInfo[] columns;
    /**
     * Counts the rows moved to, starting at 1; 0 means before the first row.
     */
    private int row;
    /**
     * Set once next has returned false, and never cleared.
     */
    private boolean after;
    private boolean closed;
    /**
     * Whether the last value read was NULL. It is set by value() and read by wasNull and
     * getObject(int, Class).
     */
    private boolean wasNull;

    public ResultSetImpl(Statement statement, ResultSet2 rows, int maxRows)
    {
        this.statement = statement;
        this.rows = rows;
        this.maxRows = maxRows;
    }

    /**
     * Fetched lazily, so a result that is never asked for its columns never reads them.
     */
    private ColumnInfo[] columns() throws SQLException
    {
        try
        {
            if (columns == null)
                columns = rows.getColumns();
            return columns;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    /** The value of a column of the current row, in the column's own type. */
    private Object value(int index) throws SQLException
    {
        if (closed)
            throw new SQLException("The result set is closed.");
        // Before the first next, or after the end, there is no row to read.
        if (row == 0 || after)
            throw new SQLException("The result set has no current row.");
        // JDBC indexes start at 1 and the rows' at 0, so index 3 reads rows column 2.
        if (index < 1 || index > columns().length)
            throw new SQLException("Column index " + index + " is out of range.");
        try
        {
            // -99 asks for the column's own type; every conversion to the requested type happens
            // in this class.
            Object value = rows.getValue(index - 1, -99);
            // Only a successful read sets the flag; a read that throws leaves the previous value.
            wasNull = value == null;
            return value;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public boolean next() throws SQLException
    {
        if (closed)
            throw new SQLException("The result set is closed.");
        try
        {
            // Once after is set, next keeps returning false without asking the rows again. The
            // maxRows check comes before rows.next, so the row past the limit is never fetched:
            // with maxRows 10, the eleventh call stops at row == 10.
            if (after || (maxRows > 0 && row >= maxRows) || !rows.next())
            {
                after = true;
                return false;
            }
            // row counts only successful moves.
            row++;
            return true;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public void close() throws SQLException
    {
        // Closing twice does nothing.
        if (closed)
            return;
        // Marked closed before rows.close, so a close that throws still leaves this closed and is
        // not retried.
        closed = true;
        try
        {
            rows.close();
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public boolean wasNull() { return wasNull; }

    @Override
    public int findColumn(String label) throws SQLException
    {
        // The label is compared with each column's label, then its name, ignoring case. The first
        // matching column wins.
        ColumnInfo[] all = columns();
        for (int i = 0; i < all.length; i++)
            if (label.equalsIgnoreCase(all[i].getLabel()) || label.equalsIgnoreCase(all[i].getName()))
                return i + 1;
        // An unknown label throws instead of giving a sentinel index.
        throw new SQLException("No column " + label + ".");
    }

    @Override
    public Object getObject(int index) throws SQLException { return value(index); }

    @Override
    public String getString(int index) throws SQLException
    {
        Object value = value(index);
        try
        {
            // Values other than dates and times go through the converter.
            if (!(value instanceof Timestamp || value instanceof Date || value instanceof Time))
                return converter.convert(value, (String) null);
            // A timestamp or time is written in the connection's DateTimeStringFormat or
            // TimeStringFormat when it has one.
            ColumnMeta meta = statement == null ? null : new ColumnMeta(((ConnectionImpl) statement.getConnection()).getProperties());
            if (meta != null && value instanceof Timestamp && !StringUtil.isEmpty(meta.format))
                return (String) new TimestampCaster().cast(value, meta);
            if (meta != null && value instanceof Time && !StringUtil.isEmpty(meta.timeFormat))
                return (String) new TimeValueCaster().cast(value, meta);
            // A Date, or a Timestamp or Time without a format, uses toString, such as "2001-02-03
            // 04:05:06.0" for a Timestamp.
            return value.toString();
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public boolean getBoolean(int index) throws SQLException
    {
        // The type of the second argument picks the converter overload, and so the result type;
        // the other getters follow the same pattern.
        try { return converter.convert(value(index), false); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public byte getByte(int index) throws SQLException
    {
        try { return converter.convert(value(index), (byte) 0); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public short getShort(int index) throws SQLException
    {
        try { return converter.convert(value(index), (short) 0); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public int getInt(int index) throws SQLException
    {
        try { return converter.convert(value(index), 0); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public long getLong(int index) throws SQLException
    {
        try { return converter.convert(value(index), 0L); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public float getFloat(int index) throws SQLException
    {
        try { return converter.convert(value(index), 0.0F); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public double getDouble(int index) throws SQLException
    {
        try { return converter.convert(value(index), 0.0); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        try { return converter.convert(value(index), (BigDecimal) null); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int index, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(index);
        // Example: 1.235 at scale 2 gives 1.24 under HALF_UP.
        return value == null ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int index) throws SQLException
    {
        Object value = value(index);
        // A String becomes its UTF-8 bytes, so "é" gives 2 bytes. Other values go to
        // TypeConverters.toBytes.
        return value instanceof String ? ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8) : TypeConverters.toBytes(value);
    }

    @Override
    public Date getDate(int index) throws SQLException
    {
        try { return TypeConverters.toSqlDate(value(index)); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public Time getTime(int index) throws SQLException
    {
        try { return TypeConverters.toSqlTime(value(index)); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public Timestamp getTimestamp(int index) throws SQLException
    {
        try { return TypeConverters.toTimestamp(value(index)); } catch (DataContextException e) { throw ConnectionImpl.error(e); }
    }

    @Override
    public Date getDate(int index, Calendar calendar) throws SQLException { return getDate(index); }

    @Override
    public Time getTime(int index, Calendar calendar) throws SQLException { return getTime(index); }

    @Override
    public Timestamp getTimestamp(int index, Calendar calendar) throws SQLException { return getTimestamp(index); }

    @Override
    public Blob getBlob(int index) throws SQLException
    {
        byte[] bytes = getBytes(index);
        // A NULL column gives a null Blob rather than an empty one.
        return bytes == null ? null : new ByteArrayBlob(bytes);
    }

    @Override
    public Clob getClob(int index) throws SQLException
    {
        // Going through getString, a timestamp or time here also gets the connection's string
        // formats.
        String text = getString(index);
        return text == null ? null : new CharArrayClob(text.toCharArray());
    }

    @Override
    public InputStream getBinaryStream(int index) throws SQLException
    {
        byte[] bytes = getBytes(index);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    @Override
    public Reader getCharacterStream(int index) throws SQLException
    {
        String text = getString(index);
        return text == null ? null : new CharArrayReader(text.toCharArray());
    }

    @Override
    public InputStream getAsciiStream(int index) throws SQLException
    {
        String text = getString(index);
        // Bytes come from StringUtil.toBytes, not the UTF-8 used by getBytes.
        return text == null ? null : new ByteArrayInputStream(StringUtil.toBytes(text));
    }

    @Override
    @Deprecated
    public InputStream getUnicodeStream(int index) throws SQLException { throw ConnectionImpl.unsupported("Unicode streams"); }

    @Override
    public String getNString(int index) throws SQLException { return getString(index); }

    @Override
    public Reader getNCharacterStream(int index) throws SQLException { return getCharacterStream(index); }

    @Override
    public <T> T getObject(int index, Class<T> type) throws SQLException
    {
        // String, BigDecimal, date, time and byte[] getters can return null themselves, so their
        // results are used as they are.
        if (type == String.class) return type.cast(getString(index));
        // The primitive getters cannot return null, so the wasNull flag decides whether NULL gives
        // null.
        if (type == Integer.class) return wasNullOr(type, getInt(index));
        if (type == Long.class) return wasNullOr(type, getLong(index));
        if (type == Short.class) return wasNullOr(type, getShort(index));
        if (type == Double.class) return wasNullOr(type, getDouble(index));
        if (type == Float.class) return wasNullOr(type, getFloat(index));
        if (type == Byte.class) return wasNullOr(type, getByte(index));
        if (type == Boolean.class) return wasNullOr(type, getBoolean(index));
        if (type == BigDecimal.class) return type.cast(getBigDecimal(index));
        if (type == Date.class) return type.cast(getDate(index));
        if (type == Time.class) return type.cast(getTime(index));
        if (type == Timestamp.class) return type.cast(getTimestamp(index));
        if (type == byte[].class) return type.cast(getBytes(index));
        // Any other type gets the column's own value. The cast throws ClassCastException if it
        // does not match.
        return type.cast(getObject(index));
    }

    private <T> T wasNullOr(Class<T> type, Object value)
    {
        // Reads the flag set by the getter called just before, so nothing may read another value
        // in between.
        return wasNull ? null : type.cast(value);
    }

    @Override
    public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { return getObject(index); }

    @Override
    public Ref getRef(int index) throws SQLException { throw ConnectionImpl.unsupported("Ref"); }

    @Override
    public Array getArray(int index) throws SQLException { throw ConnectionImpl.unsupported("Arrays"); }

    @Override
    public URL getURL(int index) throws SQLException { throw ConnectionImpl.unsupported("URL"); }

    @Override
    public RowId getRowId(int index) throws SQLException { throw ConnectionImpl.unsupported("RowId"); }

    @Override
    public NClob getNClob(int index) throws SQLException { throw ConnectionImpl.unsupported("NClob"); }

    @Override
    public SQLXML getSQLXML(int index) throws SQLException { throw ConnectionImpl.unsupported("SQLXML"); }

    @Override
    public String getString(String label) throws SQLException { return getString(findColumn(label)); }

    @Override
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }

    @Override
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }

    @Override
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }

    @Override
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }

    @Override
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }

    @Override
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }

    @Override
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }

    @Override
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }

    @Override
    public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }

    @Override
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }

    @Override
    public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }

    @Override
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }

    @Override
    public Date getDate(String label, Calendar calendar) throws SQLException { return getDate(findColumn(label)); }

    @Override
    public Time getTime(String label, Calendar calendar) throws SQLException { return getTime(findColumn(label)); }

    @Override
    public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException { return getTimestamp(findColumn(label)); }

    @Override
    public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }

    @Override
    @Deprecated
    public InputStream getUnicodeStream(String label) throws SQLException { return getUnicodeStream(findColumn(label)); }

    @Override
    public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }

    @Override
    public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }

    @Override
    public Reader getNCharacterStream(String label) throws SQLException { return getNCharacterStream(findColumn(label)); }

    @Override
    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }

    @Override
    public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }

    @Override
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(label)); }

    @Override
    public Blob getBlob(String label) throws SQLException { return getBlob(findColumn(label)); }

    @Override
    public Clob getClob(String label) throws SQLException { return getClob(findColumn(label)); }

    @Override
    public String getNString(String label) throws SQLException { return getString(findColumn(label)); }

    @Override
    public Ref getRef(String label) throws SQLException { throw ConnectionImpl.unsupported("Ref"); }

    @Override
    public Array getArray(String label) throws SQLException { throw ConnectionImpl.unsupported("Arrays"); }

    @Override
    public URL getURL(String label) throws SQLException { throw ConnectionImpl.unsupported("URL"); }

    @Override
    public RowId getRowId(String label) throws SQLException { throw ConnectionImpl.unsupported("RowId"); }

    @Override
    public NClob getNClob(String label) throws SQLException { throw ConnectionImpl.unsupported("NClob"); }

    @Override
    public SQLXML getSQLXML(String label) throws SQLException { throw ConnectionImpl.unsupported("SQLXML"); }

    /**
     * Built from the columns kept after the first read.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException { return new ResultSetMetaDataImpl(columns()); }

    /**
     * No warnings are collected, so this is always null.
     */
    @Override
    public SQLWarning getWarnings() { return null; }

    @Override
    public void clearWarnings() { }

    @Override
    public String getCursorName() throws SQLException { throw ConnectionImpl.unsupported("Named cursors"); }

    /**
     * Only row and after are checked, so this is true before any next call, whatever the result
     * holds.
     */
    @Override
    public boolean isBeforeFirst() { return row == 0 && !after; }

    /**
     * After the end of a result that had rows. With no rows at all, this stays false even after
     * next has returned false.
     */
    @Override
    public boolean isAfterLast() { return after && row > 0; }

    /**
     * Only true while positioned on the first row.
     */
    @Override
    public boolean isFirst() { return row == 1 && !after; }

    @Override
    public boolean isLast() throws SQLException { throw ConnectionImpl.unsupported("isLast"); }

    @Override
    public void beforeFirst() throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public void afterLast() throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public boolean first() throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public boolean last() throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    /**
     * 0 after the end, as with no current row.
     */
    @Override
    public int getRow() { return after ? 0 : row; }

    @Override
    public boolean absolute(int row) throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public boolean relative(int rows) throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public boolean previous() throws SQLException { throw ConnectionImpl.unsupported("Scrolling"); }

    @Override
    public void setFetchDirection(int direction) throws SQLException
    {
        // Only FETCH_FORWARD is accepted; any other direction throws.
        if (direction != FETCH_FORWARD)
            throw ConnectionImpl.unsupported("Fetching backwards");
    }

    @Override
    public int getFetchDirection() { return FETCH_FORWARD; }

    @Override
    public void setFetchSize(int rows) { }

    @Override
    public int getFetchSize() { return 0; }

    @Override
    public int getType() { return TYPE_FORWARD_ONLY; }

    @Override
    public int getConcurrency() { return CONCUR_READ_ONLY; }

    /**
     * Reported as a fixed value; nothing here acts on commits.
     */
    @Override
    public int getHoldability() { return CLOSE_CURSORS_AT_COMMIT; }

    @Override
    public boolean rowUpdated() { return false; }

    @Override
    public boolean rowInserted() { return false; }

    @Override
    public boolean rowDeleted() { return false; }

    /**
     * The result is read-only: this and every update method throw.
     */
    @Override
    public void insertRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void deleteRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void refreshRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void cancelRowUpdates() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void moveToInsertRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void moveToCurrentRow() throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public Statement getStatement() { return statement; }

    @Override
    public boolean isClosed() { return closed; }

    @Override
    public void updateNull(int columnIndex) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNull(String columnLabel) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateObject(int columnIndex, Object x, int scale) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateObject(String columnLabel, Object x, int scale) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNString(int columnIndex, String x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(int columnIndex, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(String columnLabel, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(int columnIndex, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(String columnLabel, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw ConnectionImpl.unsupported("Updates"); }


    @Override
    public <T> T unwrap(Class<T> type) throws SQLException { return ConnectionImpl.unwrap(this, type); }

    @Override
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
