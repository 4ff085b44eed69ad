package BelvaTec;

import java.sql.Types;

/**
 * A value's SQL type, as the local evaluator reports it: its java.sql.Types code, size,
 * precision and scale, and the kind of value it holds.
 */
public class SqlTypeInfo
{
    public static final SqlTypeInfo BOOLEAN = new SqlTypeInfo(Types.BOOLEAN, 1, 1, 0);

    public final int sqlType;
    public final int size;
    public final int precision;
    public final int scale;
    public final DataType dataType;

    public SqlTypeInfo(int sqlType, int size, int precision, int scale)
    {
        this.sqlType = sqlType;
        this.size = size;
        this.precision = precision;
        this.scale = scale;
        // The kind follows the Types code: BIT counts as BOOLEAN, every integer, floating and
        // exact numeric code as NUMBER, DATE/TIME/TIMESTAMP as DATETIME, and every other code as
        // STRING.
        switch (sqlType)
        {
        case Types.BOOLEAN:
        case Types.BIT: dataType = DataType.BOOLEAN; break;
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC:
        case Types.DECIMAL: dataType = DataType.NUMBER; break;
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP: dataType = DataType.DATETIME; break;
        default: dataType = DataType.STRING;
        }
    }
}
