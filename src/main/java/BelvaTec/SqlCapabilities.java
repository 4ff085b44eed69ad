package BelvaTec;

/**
 * What SQL the source runs itself; DEFAULT leaves every statement to the server.
 */
public final class SqlCapabilities
{
    public static final SqlCapabilities DEFAULT = new SqlCapabilities();

    /** Whether the source allows an operation (1 is ALTER); DEFAULT allows every one. */
    public boolean supports(int operation)
    {
        // operation is not looked at, so every operation is allowed.
        return true;
    }
}
