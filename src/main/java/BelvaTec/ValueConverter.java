/*
 * Converts parameter and column values through overloads chosen by the default's type: a null
 * value returns that default unchanged, numbers pass through one shared BigDecimal step, and bytes
 * and text convert in the charset fixed at construction. The four-argument convert dispatches on a
 * java.sql.Types code to the typed overloads, so its text, REAL and date-time branches share their
 * parsing and errors with them. Parse failures surface as DataContextException.
 */
package BelvaTec;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Converts a parameter or column value to the Java type of the default given, which is also
 * what a null value gives. Text is turned into bytes and back in the connection's charset.
 */
public class ValueConverter
{
    /**
     * Set once in the constructor and never null afterwards; every byte-to-text and text-to-byte
     * conversion below uses it.
     */
    private final Charset charset;

    public ValueConverter(String encoding)
    {
        // An empty encoding, or a label for which CharsetMapper.fromLabel returns null, falls back
        // to UTF-8.
        Charset named = StringUtil.isEmpty(encoding) ? null : CharsetMapper.fromLabel(encoding);
        this.charset = named == null ? Charset.forName("UTF-8") : named;
    }

    /**
     * BigDecimal passes through, a Boolean becomes 1 or 0, and any other Number is rebuilt from
     * its toString, so a Double 0.1 gives exactly 0.1 rather than its binary expansion. Anything
     * else is read as trimmed text, e.g. " 42 " gives 42.
     */
    private static BigDecimal number(Object value) throws DataContextException
    {
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Boolean)
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        if (value instanceof Number)
            return new BigDecimal(value.toString());
        try
        {
            return new BigDecimal(TypeConverters.toStringValue(value).trim());
        }
        catch (NumberFormatException e)
        {
            throw new DataContextException("ValueConverter", "Error parsing value [" + value + "] to number.");
        }
    }

    public int convert(Object value, int defaultValue) throws DataContextException
    {
        // The narrowing overloads truncate and wrap instead of rejecting: 3.9 gives 3, and 300
        // converted to byte gives 44, because only the low bits are kept.
        return value == null ? defaultValue : number(value).intValue();
    }

    public short convert(Object value, short defaultValue) throws DataContextException
    {
        return value == null ? defaultValue : number(value).shortValue();
    }

    public byte convert(Object value, byte defaultValue) throws DataContextException
    {
        return value == null ? defaultValue : number(value).byteValue();
    }

    public long convert(Object value, long defaultValue) throws DataContextException
    {
        return value == null ? defaultValue : number(value).longValue();
    }

    public float convert(Object value, float defaultValue) throws DataContextException
    {
        if (value == null)
            return defaultValue;
        // Float and Double skip the BigDecimal step and go straight to TypeConverters; other
        // numbers and text round through BigDecimal first.
        return value instanceof Float || value instanceof Double ? TypeConverters.toFloat(value) : number(value).floatValue();
    }

    public double convert(Object value, double defaultValue) throws DataContextException
    {
        if (value == null)
            return defaultValue;
        return value instanceof Float || value instanceof Double ? TypeConverters.toDouble(value) : number(value).doubleValue();
    }

    public BigDecimal convert(Object value, BigDecimal defaultValue) throws DataContextException
    {
        return value == null ? defaultValue : number(value);
    }

    public boolean convert(Object value, boolean defaultValue) throws DataContextException
    {
        if (value == null)
            return defaultValue;
        if (value instanceof Boolean)
            return (Boolean) value;
        // Any non-zero number is true, so -2 is true; signum ignores scale, so 0.00 is false like
        // 0.
        if (value instanceof Number)
            return number(value).signum() != 0;
        String text = TypeConverters.toStringValue(value).trim();
        // Only "true" in any case or exactly "1" give true; "yes", "2" or "1.0" give false rather
        // than an error.
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    public String convert(Object value, String defaultValue) throws DataContextException
    {
        if (value == null)
            return defaultValue;
        // Decodes with the same charset that the BINARY branch below uses to encode strings, so
        // text survives the round trip.
        if (value instanceof byte[])
            return new String((byte[]) value, charset);
        // Written through Timestamp.toString, e.g. "2000-01-01 00:00:00.0".
        if (value instanceof DateTimeValue)
            return new Timestamp(((DateTimeValue) value).toDate().getTime()).toString();
        return TypeConverters.toStringValue(value);
    }

    /**
     * Dates and times become the value itself; text is read as a JDBC timestamp, date or time.
     */
    public DateTimeValue convert(Object value, DateTimeValue defaultValue) throws DataContextException
    {
        if (value == null)
            return defaultValue;
        if (value instanceof DateTimeValue)
            return (DateTimeValue) value;
        if (value instanceof Date)
            return new DateTimeValue((Date) value);
        String text = TypeConverters.toStringValue(value).trim();
        // Timestamp, Time and Date.valueOf each throw IllegalArgumentException on a malformed
        // text, so this one catch turns every branch's failure into the same DataContextException.
        try
        {
            // The parser is chosen by length and colon: text longer than ten characters, e.g.
            // "2000-01-01 00:00:00", is a timestamp; a shorter one with a colon after its first
            // character, e.g. "12:30:00", is a time; anything else, e.g. "2000-01-01", must be a
            // date.
            if (text.length() > 10)
                return new DateTimeValue(Timestamp.valueOf(text));
            if (text.indexOf(':') > 0)
                return new DateTimeValue(java.sql.Time.valueOf(text));
            return new DateTimeValue(java.sql.Date.valueOf(text));
        }
        catch (IllegalArgumentException e)
        {
            throw new DataContextException("ValueConverter", "Error parsing value [" + value + "] to date/time.");
        }
    }

    /**
     * The other JDBC types: text, bytes, numbers with the given scale, dates and times as JDBC
     * values; anything else is returned as it is.
     */
    public Object convert(Object value, int jdbcType, int scale, Object options) throws Exception
    {
        switch (jdbcType)
        {
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.LONGNVARCHAR:
        case java.sql.Types.CLOB:
        case java.sql.Types.NCLOB:
            // The cast selects the String overload, and with a null default a null value stays
            // null.
            return convert(value, (String) null);
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BLOB:
            // Strings are encoded in the connection charset; streams are read fully into bytes;
            // any other value passes through unchanged.
            if (value instanceof String)
                return ((String) value).getBytes(charset);
            return value instanceof InputStream ? DrdaUtils.toBytes(value) : value;
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
            // Rounds half up to the requested scale, e.g. 2.345 at scale 2 gives 2.35 and 2.5 at
            // scale 0 gives 3.
            return number(value).setScale(scale, java.math.RoundingMode.HALF_UP);
        case java.sql.Types.REAL:
            // Returns a boxed Float, and a null value gives 0.0 here rather than null, unlike the
            // text and date-time branches.
            return convert(value, 0.0F);
        case java.sql.Types.DATE:
            // Each date-time type is first parsed by the DateTimeValue overload above, with its
            // length-and-colon rule, before TypeConverters builds the JDBC value.
            return TypeConverters.toSqlDate(convert(value, (DateTimeValue) null));
        case java.sql.Types.TIME:
            return TypeConverters.toSqlTime(convert(value, (DateTimeValue) null));
        case java.sql.Types.TIMESTAMP:
            return TypeConverters.toTimestamp(convert(value, (DateTimeValue) null));
        default:
            // Codes not listed, such as INTEGER, BIGINT, DOUBLE or BOOLEAN, return the value as
            // given.
            return value;
        }
    }
}
