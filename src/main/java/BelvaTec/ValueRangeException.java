package BelvaTec;

import java.sql.SQLException;

/**
 * A value the database cannot hold.
 */
class ValueRangeException extends SQLException
{
    ValueRangeException(String message)
    {
        // SQLSTATE 22003 is the standard class for a numeric value out of range.
        super(message, "22003");
    }
}
