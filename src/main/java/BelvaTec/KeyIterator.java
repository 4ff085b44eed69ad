package BelvaTec;

/**
 * Walks the keys of a table, as taken when it was made.
 */
public class KeyIterator
{
    private final Object[] keys;
    private int next;

    KeyIterator(Object[] keys)
    {
        this.keys = keys;
    }

    public boolean hasNext()
    {
        return next < keys.length;
    }

    /**
     * Keys must be Strings; calling past the end throws ArrayIndexOutOfBoundsException.
     */
    public String next()
    {
        return (String) keys[next++];
    }
}
