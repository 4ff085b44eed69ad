package BelvaTec;

/**
 * Wraps an object for a context until it is closed.
 */
public class BaseWrapper
{
    protected final Object context;
    protected boolean closed;

    public BaseWrapper(Object context)
    {
        this.context = context;
    }

    public void close(boolean force)
    {
        // Closing only sets the flag; the context is left as it is.
        closed = true;
    }
}
