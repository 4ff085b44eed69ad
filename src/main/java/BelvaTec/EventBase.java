package BelvaTec;

/**
 * Something that raises events, and the object they come from.
 */
public abstract class EventBase
{
    private final Object source;

    protected EventBase(Object source)
    {
        // Fixed for the object's life; subclasses cannot replace it later.
        this.source = source;
    }

    public Object getSource() { return source; }
}
