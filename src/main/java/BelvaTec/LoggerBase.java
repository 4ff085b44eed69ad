package BelvaTec;

/**
 * A component's logger, with the credentials it logs for.
 */
public abstract class LoggerBase
{
    protected final Object user;
    protected final Object password;

    protected LoggerBase(Object user, Object password)
    {
        this.user = user;
        this.password = password;
    }

    public abstract void log(int level, String message, String source);

    /** A message about one step of an exchange, by its operation code. */
    public abstract void logDirection(int opCode, String message);
}
