package BelvaTec;

/**
 * An adapter over a connection, typed by the requests it sends, the responses it reads and the
 * events it raises.
 */
public abstract class ProtocolAdapter<Q, R, E>
{
    /**
     * Set once at construction and shared with subclasses.
     */
    protected final ConnectionContext context;

    protected ProtocolAdapter(ConnectionContext context)
    {
        this.context = context;
    }
}
