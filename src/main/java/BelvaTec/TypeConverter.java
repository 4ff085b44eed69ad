/*
 * Maps a JDBC type code and the described length, precision and scale to a TypeDescriptor.
 * Fixed-size types get constant sizes and ignore the arguments.
 */
package BelvaTec;

import java.sql.Types;

/**
 * Sizes a described column for JDBC: the precision and display size follow from the type, the
 * byte length and the declared precision and scale.
 */
public class TypeConverter
{
    public TypeDescriptor resolveType(int jdbcType, int length, int precision, int scale)
    {
        switch (jdbcType)
        {
        // Each descriptor is precision, scale and display size; the display size leaves room for a
        // sign, so SMALLINT has 5 digits and shows 6.
        case Types.BOOLEAN: return new TypeDescriptor(jdbcType, 1, 0, 5);
        case Types.TINYINT: return new TypeDescriptor(jdbcType, 3, 0, 4);
        case Types.SMALLINT: return new TypeDescriptor(jdbcType, 5, 0, 6);
        case Types.INTEGER: return new TypeDescriptor(jdbcType, 10, 0, 11);
        case Types.BIGINT: return new TypeDescriptor(jdbcType, 19, 0, 20);
        case Types.REAL: return new TypeDescriptor(jdbcType, 7, 0, 13);
        case Types.FLOAT:
        case Types.DOUBLE: return new TypeDescriptor(jdbcType, 15, 0, 22);
        case Types.DECIMAL:
        // The display size adds a sign and a decimal point to the precision, so precision 10 with
        // scale 2 gives display size 12.
        case Types.NUMERIC: return new TypeDescriptor(jdbcType, precision, scale, precision + 2);
        case Types.DATE: return new TypeDescriptor(jdbcType, 10, 0, 10);
        case Types.TIME: return new TypeDescriptor(jdbcType, 8, 0, 8);
        case Types.TIMESTAMP: return new TypeDescriptor(jdbcType, 26, 6, 26);
        case Types.BINARY:
        case Types.VARBINARY:
        // Binary values are shown as hex, two characters per byte, so length 16 gives display size
        // 32.
        case Types.LONGVARBINARY: return new TypeDescriptor(jdbcType, length, 0, length * 2);
        // Any other type, character types included, uses the byte length for both the precision
        // and the display size.
        default: return new TypeDescriptor(jdbcType, length, 0, length);
        }
    }
}
