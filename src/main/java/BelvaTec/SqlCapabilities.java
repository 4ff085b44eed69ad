package BelvaTec;

/**
 * What SQL the source runs itself; DEFAULT leaves every statement to the server.
 */
public final class SqlCapabilities
{
    public static final SqlCapabilities DEFAULT = new SqlCapabilities();
}
