package BelvaTec;

/**
 * A logger for an owner, writing to its message sink.
 */
public abstract class LogAdapterBase
{
    protected final Object owner;
    protected final Object messageSink;

    protected LogAdapterBase(Object owner, Object messageSink)
    {
        this.owner = owner;
        this.messageSink = messageSink;
    }

    public abstract void log(int level, String message);
}
