/*
 * Maps a java.sql.Types code to the type text MySQL shows, adding a size suffix only for the types
 * whose MySQL name carries one.
 */
package BelvaTec;

import java.sql.Types;

/**
 * Names a JDBC type as MySQL's SHOW COLUMNS does, with its size where MySQL writes one.
 */
final class MySqlTypeMapper
{
    static String toMySqlType(int jdbcType, int size, boolean withSize)
    {
        // The suffix appears only when requested and positive: INTEGER with size 11 gives int(11),
        // and with size 0 gives int.
        String sized = withSize && size > 0 ? "(" + size + ")" : "";
        switch (jdbcType)
        {
        case Types.BIT:
        case Types.BOOLEAN: return "tinyint(1)";
        case Types.TINYINT: return "tinyint" + sized;
        case Types.SMALLINT: return "smallint" + sized;
        case Types.INTEGER: return "int" + sized;
        case Types.BIGINT: return "bigint" + sized;
        case Types.REAL: return "float";
        case Types.FLOAT:
        case Types.DOUBLE: return "double";
        case Types.NUMERIC:
        case Types.DECIMAL: return "decimal" + sized;
        case Types.CHAR:
        case Types.NCHAR: return "char" + sized;
        case Types.DATE: return "date";
        case Types.TIME: return "time";
        case Types.TIMESTAMP: return "datetime";
        case Types.BINARY:
        case Types.VARBINARY: return "varbinary" + sized;
        case Types.LONGVARBINARY:
        case Types.BLOB: return "longblob";
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB: return "longtext";
        // Any type not listed, such as VARCHAR or NVARCHAR, falls back to varchar with the
        // optional size.
        default: return "varchar" + sized;
        }
    }
}
