package BelvaTec;

import java.sql.Connection;
import java.util.Locale;

/**
 * A connection to a cache database, and the locale its messages are written in.
 */
class CacheSession
{
    private final Connection connection;

    CacheSession(Connection connection)
    {
        this.connection = connection;
    }

    Connection getConnection() { return connection; }

    boolean isAutoCommit() throws Exception
    {
        return connection.getAutoCommit();
    }

    Locale getLocale()
    {
        // Read on every call, not from the connection, so a change to the JVM default shows at
        // once.
        return Locale.getDefault();
    }
}
