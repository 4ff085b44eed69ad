package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.UUID;

/**
 * Implements default type value conversions.
 */
class TypeConverters {

    /**
     * Type converter from .NET
     * DateTime to Java Timestamp.
     *
     * @param value Value to be converted.
     * @return Converted value.
     * @throws DataContextException if conversion cannot be made.
     */
    public static Timestamp toTimestamp(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof DateTimeValue) {
            // The source value's date is turned into epoch milliseconds, so only millisecond
            // precision reaches the Timestamp.
            return new Timestamp(((DateTimeValue) value).toDate().getTime());
        } else if (value instanceof Timestamp) {
            // An existing Timestamp is returned as is, which keeps its nanosecond field.
            return (Timestamp) value;
        } else if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        } else if (value instanceof LocalDateTime) {
            // A LocalDateTime has no zone, so Timestamp.valueOf reads it in the JVM default time
            // zone.
            return Timestamp.valueOf((LocalDateTime) value);
        } else {
            // Null gives null, but any other unsupported type fails here instead of falling back
            // to a default as the date and time converters do.
            throw new DataContextException("TypeConverter", "Error parsing value [" + value + "] to Timestamp.");
        }
    }

    /**
     * Type converter from .NET
     * DateTime  to Java Date.
     * Unsupported values become the epoch date.
     *
     * @param value Value to be converted.
     * @return Converted value.
     */
    public static java.sql.Date toSqlDate(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof DateTimeValue) {
            return new java.sql.Date(((DateTimeValue) value).toDate().getTime());
        } else if (value instanceof java.sql.Date) {
            // java.sql.Date is tested before its superclass java.util.Date so that it is returned
            // unchanged and not wrapped again.
            return (java.sql.Date) value;
        } else if (value instanceof Date) {
            return new java.sql.Date(((Date) value).getTime());
        } else {
            // An unsupported type does not raise an error here; it gives the epoch instant, 0 ms.
            return new java.sql.Date(0);
        }
    }

    /**
     * Type converter from .NET
     * DateTime to Java Time.
     * Unsupported values become the epoch time.
     *
     * @param value Value to be converted.
     * @return Converted value.
     */
    public static Time toSqlTime(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof DateTimeValue) {
            DateTimeValue dateValue = (DateTimeValue) value;
            // 621355968000000000 ticks lie between 0001-01-01 and 1970-01-01
            return new Time((dateValue.getTicks() - 621355968000000000L) / 10000);
        } else if (value instanceof Time) {
            return (Time) value;
        } else if (value instanceof Date) {
            return new Time(((Date) value).getTime());
        } else {
            // An unsupported type gives Time(0), the epoch instant, and not an exception.
            return new Time(0);
        }
    }

    /**
     * Type converter to Java Float.
     *
     * @param value Value to be converted.
     * @return Converted value.
     * @throws DataContextException if conversion cannot be made.
     */
    public static Float toFloat(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Double) {
            // Narrowing to float can lose precision, and values beyond the float range become
            // infinity.
            return ((Double) value).floatValue();
        } else if (value instanceof String) {
            // A string that cannot be parsed gives the fallback 0f, so bad text cannot be told
            // apart from "0".
            return StringUtil.parseFloat((String) value, 0f);
        }
        throw new DataContextException("TypeConverter", "Error parsing value [" + value + "] to float.");
    }

    /**
     * Type converter to Java Double.
     *
     * @param value Value to be converted.
     * @return Converted value.
     * @throws DataContextException if conversion cannot be made.
     */
    public static Double toDouble(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof String) {
            // A string that cannot be parsed gives the fallback 0.0, so bad text cannot be told
            // apart from "0".
            return StringUtil.parseDouble((String) value, 0.0d);
        }
        throw new DataContextException("TypeConverter", "Error parsing value [" + value + "] to double.");
    }

    /**
     * Type converter from a 16-byte array
     * or a string to Java UUID.
     *
     * @param value Value to be converted.
     * @return Converted value, or null if it cannot be converted.
     */
    public static UUID toUuid(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof byte[] && ((byte[]) value).length == 16) {
            byte[] bytes = (byte[]) value;
            // Bytes 0-7 form the high long, big-endian. Each mask removes the sign extension that
            // the (long) cast of a negative byte brings.
            long left = ((long) bytes[0]) << 56 & 0xff00000000000000L |
                    ((long) bytes[1]) << 48 & 0x00ff000000000000L |
                    ((long) bytes[2]) << 40 & 0x0000ff0000000000L |
                    ((long) bytes[3]) << 32 & 0x000000ff00000000L |
                    ((long) bytes[4]) << 24 & 0x00000000ff000000L |
                    ((long) bytes[5]) << 16 & 0x0000000000ff0000L |
                    ((long) bytes[6]) << 8 & 0x000000000000ff00L |
                    ((long) bytes[7]) & 0x00000000000000ffL;
            long right = ((long) bytes[8]) << 56 & 0xff00000000000000L |
                    ((long) bytes[9]) << 48 & 0x00ff000000000000L |
                    ((long) bytes[10]) << 40 & 0x0000ff0000000000L |
                    ((long) bytes[11]) << 32 & 0x000000ff00000000L |
                    ((long) bytes[12]) << 24 & 0x00000000ff000000L |
                    ((long) bytes[13]) << 16 & 0x0000000000ff0000L |
                    ((long) bytes[14]) << 8 & 0x000000000000ff00L |
                    ((long) bytes[15]) & 0x00000000000000ffL;
            return new UUID(left, right);
        } else if (value instanceof String) {
            // UUID.fromString throws IllegalArgumentException for text in a bad format, so this
            // branch can fail rather than return null.
            return UUID.fromString((String) value);
        }
        // Types other than the ones handled here give null, not an exception.
        return null;
    }

    /**
     * Type converter to read binary data from
     * a given object.
     *
     * @param value Value to be converted.
     * @return Converted value.
     */
    public static byte[] toBytes(Object value) throws SQLException {
        if (null == value) {
            return null;
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof InputStream) {
            // The stream is read to its end but not closed here; closing it stays with the caller.
            try {
                InputStream is = (InputStream) value;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.close();
                return os.toByteArray();
            } catch (Exception ex) {
                // I/O failures come out unchecked, wrapped in a RuntimeException, and not as the
                // declared SQLException.
                throw new RuntimeException(ex);
            }
        }
        // Types other than byte[] and InputStream raise an unchecked exception.
        throw new RuntimeException("Not implemented");
    }


    /**
     * Type converter to output string value
     * of a given object.
     *
     * @param value Value to be converted.
     * @return Converted value.
     */
    public static String toStringValue(Object value) throws DataContextException {
        if (null == value) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else {
            // For any other non-null value, String.valueOf uses that value's toString().
            return String.valueOf(value);
        }
    }
}
