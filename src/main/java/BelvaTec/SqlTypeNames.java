package BelvaTec;

import java.sql.JDBCType;

/**
 * The JDBC name of a type code; "OTHER" for a code JDBC does not name.
 */
public final class SqlTypeNames
{
    public static String nameOf(int jdbcType)
    {
        try
        {
            // JDBCType.valueOf throws IllegalArgumentException for a code it does not define; that
            // code falls back to OTHER.
            return JDBCType.valueOf(jdbcType).getName();
        }
        catch (IllegalArgumentException e)
        {
            return JDBCType.OTHER.getName();
        }
    }
}
