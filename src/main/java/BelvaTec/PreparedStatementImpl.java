/*
 * Implements JDBC's PreparedStatement over the machinery of its superclass. Each setter records a
 * value with a JDBC type in a parameter list. execute hands that list, together with a statement
 * created on first use, to run, and addBatch queues the SQL and the list with the data context.
 * The statement is made on the first execute or getMetaData and then reused. Values stay set
 * between executions until clearParameters or addBatch replaces the list. Character streams,
 * NClob, Ref, arrays, URLs, RowId, SQLXML and parameter metadata are refused as unsupported.
 */
package BelvaTec;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * A prepared statement: its SQL is prepared on the server when it first runs or is described,
 * and its parameters are sent with their JDBC types.
 */
public class PreparedStatementImpl extends StatementImpl implements PreparedStatement
{
    /**
     * The SQL text as given; both the cached statement and each batch entry are built from it.
     */
    private final String sql;
    /**
     * Values by zero-based position. addBatch and clearParameters replace this list rather than
     * clear it, so a list already handed to a batch is not touched by later setter calls.
     */
    private ParameterList parameters = new ParameterList();
    /**
     * Null until statement() first builds it from sql.
     */
    private DataStatement statement;

    public PreparedStatementImpl(ConnectionImpl connection, String sql) throws SQLException
    {
        // Result sets of this statement are fixed as forward-only, read-only and closed at commit.
        super(connection, 1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        this.sql = sql;
    }

    /**
     * Builds the statement once and returns the same object afterwards, so execute and getMetaData
     * share one statement however often they are called.
     */
    private DataStatement statement() throws Exception
    {
        if (statement == null)
            statement = newStatement(sql);
        return statement;
    }

    private void set(int index, int sqlType, Object value) throws SQLException
    {
        // JDBC parameter indexes start at 1, so 0 or less is refused before the list changes; no
        // upper bound is checked here.
        if (index < 1)
            throw new SQLException("Parameter index " + index + " is out of range.");
        // Grows the list so that position index - 1 exists: setInt(3, 7) on an empty list makes
        // room for three slots and fills the third, and setting index 3 again replaces that value.
        parameters.ensureSize(index);
        parameters.set(index - 1, new Parameter(null, sqlType, 0, value));
    }

    /** The JDBC type of a Java value. */
    private static int typeOf(Object value)
    {
        // Boxed numbers map to the same types as their setters, so setObject(1, 5L) gives BIGINT
        // just as setLong does.
        if (value instanceof Integer) return Types.INTEGER;
        if (value instanceof Long) return Types.BIGINT;
        if (value instanceof Short) return Types.SMALLINT;
        if (value instanceof Byte) return Types.TINYINT;
        if (value instanceof BigDecimal) return Types.DECIMAL;
        if (value instanceof Double) return Types.DOUBLE;
        if (value instanceof Float) return Types.FLOAT;
        if (value instanceof Boolean) return Types.BOOLEAN;
        if (value instanceof byte[]) return Types.VARBINARY;
        // Timestamp and Time extend java.util.Date, so they are tested before Date, which would
        // otherwise mark them DATE. A String, a null or any other type falls through to VARCHAR,
        // so setObject(1, null) sends a null as VARCHAR.
        if (value instanceof Timestamp) return Types.TIMESTAMP;
        if (value instanceof Time) return Types.TIME;
        if (value instanceof java.util.Date) return Types.DATE;
        return Types.VARCHAR;
    }

    @Override
    public boolean execute() throws SQLException
    {
        try
        {
            // The same parameter list goes with every run, so values set before one execute stay
            // in force for the next.
            return run(statement(), parameters);
        }
        catch (SQLException e)
        {
            // A SQLException is rethrown as it is, so only other exceptions are converted by
            // ConnectionImpl.error.
            throw e;
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        // A false result from execute is taken to mean the statement gives no rows; the statement
        // has already run by the time this error is thrown.
        if (!execute())
            throw new SQLException("The statement gives no rows.");
        return getResultSet();
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        // Likewise a true result means rows, which executeUpdate refuses; here too the statement
        // has already run.
        if (execute())
            throw new SQLException("The statement gives rows.");
        return getUpdateCount();
    }

    @Override
    public void addBatch() throws SQLException
    {
        try
        {
            // The batch entry is parsed again from the SQL text rather than taken from the cached
            // statement, and it carries the current parameter list with it.
            dataContext().addPreparedBatch(null, Tree.parse(sql, null), parameters);
            // The next entry starts from an empty list; unlike after execute, values do not carry
            // over.
            parameters = new ParameterList();
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    /** The columns of the result, described by the server before the statement runs. */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            // Goes through statement(), so asking for metadata first creates the statement that a
            // later execute reuses.
            ExecutionResult description = dataContext().describe(statement());
            // A null description yields null metadata instead of an error.
            return description == null ? null : new ResultSetMetaDataImpl(description.getColumns());
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public void clearParameters() { parameters = new ParameterList(); }

    @Override
    public void setNull(int index, int sqlType) throws SQLException { set(index, sqlType, null); }

    /**
     * Only the JDBC type goes with the null; the type name is not kept.
     */
    @Override
    public void setNull(int index, int sqlType, String typeName) throws SQLException { set(index, sqlType, null); }

    @Override
    public void setBoolean(int index, boolean value) throws SQLException { set(index, Types.BOOLEAN, value); }

    @Override
    public void setByte(int index, byte value) throws SQLException { set(index, Types.TINYINT, value); }

    @Override
    public void setShort(int index, short value) throws SQLException { set(index, Types.SMALLINT, value); }

    @Override
    public void setInt(int index, int value) throws SQLException { set(index, Types.INTEGER, value); }

    @Override
    public void setLong(int index, long value) throws SQLException { set(index, Types.BIGINT, value); }

    @Override
    public void setFloat(int index, float value) throws SQLException { set(index, Types.FLOAT, value); }

    @Override
    public void setDouble(int index, double value) throws SQLException { set(index, Types.DOUBLE, value); }

    @Override
    public void setBigDecimal(int index, BigDecimal value) throws SQLException { set(index, Types.DECIMAL, value); }

    @Override
    public void setString(int index, String value) throws SQLException { set(index, Types.VARCHAR, value); }

    @Override
    public void setNString(int index, String value) throws SQLException { set(index, Types.VARCHAR, value); }

    @Override
    public void setBytes(int index, byte[] value) throws SQLException { set(index, Types.VARBINARY, value); }

    @Override
    public void setDate(int index, Date value) throws SQLException { set(index, Types.DATE, value); }

    @Override
    public void setTime(int index, Time value) throws SQLException { set(index, Types.TIME, value); }

    @Override
    public void setTimestamp(int index, Timestamp value) throws SQLException { set(index, Types.TIMESTAMP, value); }

    @Override
    public void setDate(int index, Date value, Calendar calendar) throws SQLException { setDate(index, value); }

    @Override
    public void setTime(int index, Time value, Calendar calendar) throws SQLException { setTime(index, value); }

    @Override
    public void setTimestamp(int index, Timestamp value, Calendar calendar) throws SQLException { setTimestamp(index, value); }

    @Override
    public void setObject(int index, Object value) throws SQLException { set(index, typeOf(value), value); }

    @Override
    public void setObject(int index, Object value, int sqlType) throws SQLException { set(index, sqlType, value); }

    @Override
    public void setObject(int index, Object value, int sqlType, int scale) throws SQLException { set(index, sqlType, value); }

    /**
     * The whole Blob is read into a byte array now, starting at position 1; a null Blob stores a
     * null of type BLOB.
     */
    @Override
    public void setBlob(int index, Blob value) throws SQLException { set(index, Types.BLOB, value == null ? null : value.getBytes(1, (int) value.length())); }

    /**
     * The whole Clob is read as a string now and stored with type VARCHAR, not CLOB.
     */
    @Override
    public void setClob(int index, Clob value) throws SQLException { set(index, Types.VARCHAR, value == null ? null : value.getSubString(1, (int) value.length())); }

    /**
     * The stream object itself becomes the BLOB value; the overloads below that take a length do
     * not keep it either.
     */
    @Override
    public void setBinaryStream(int index, InputStream value) throws SQLException { set(index, Types.BLOB, value); }

    @Override
    public void setBinaryStream(int index, InputStream value, int length) throws SQLException { set(index, Types.BLOB, value); }

    @Override
    public void setBinaryStream(int index, InputStream value, long length) throws SQLException { set(index, Types.BLOB, value); }

    @Override
    public void setBlob(int index, InputStream value) throws SQLException { set(index, Types.BLOB, value); }

    @Override
    public void setBlob(int index, InputStream value, long length) throws SQLException { set(index, Types.BLOB, value); }

    /**
     * ASCII and character streams are refused at once with an unsupported error, unlike the binary
     * streams above.
     */
    @Override
    public void setAsciiStream(int index, InputStream value, int length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setAsciiStream(int index, InputStream value, long length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setAsciiStream(int index, InputStream value) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    @Deprecated
    public void setUnicodeStream(int index, InputStream value, int length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setCharacterStream(int index, Reader value, int length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setCharacterStream(int index, Reader value, long length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setCharacterStream(int index, Reader value) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setNCharacterStream(int index, Reader value, long length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setNCharacterStream(int index, Reader value) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setClob(int index, Reader value, long length) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setClob(int index, Reader value) throws SQLException { throw ConnectionImpl.unsupported("Streams"); }

    @Override
    public void setNClob(int index, NClob value) throws SQLException { throw ConnectionImpl.unsupported("NClob"); }

    @Override
    public void setNClob(int index, Reader value, long length) throws SQLException { throw ConnectionImpl.unsupported("NClob"); }

    @Override
    public void setNClob(int index, Reader value) throws SQLException { throw ConnectionImpl.unsupported("NClob"); }

    @Override
    public void setRef(int index, Ref value) throws SQLException { throw ConnectionImpl.unsupported("Ref"); }

    @Override
    public void setArray(int index, Array value) throws SQLException { throw ConnectionImpl.unsupported("Arrays"); }

    @Override
    public void setURL(int index, URL value) throws SQLException { throw ConnectionImpl.unsupported("URL"); }

    @Override
    public void setRowId(int index, RowId value) throws SQLException { throw ConnectionImpl.unsupported("RowId"); }

    @Override
    public void setSQLXML(int index, SQLXML value) throws SQLException { throw ConnectionImpl.unsupported("SQLXML"); }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException { throw ConnectionImpl.unsupported("ParameterMetaData"); }
}
