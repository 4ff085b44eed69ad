package BelvaTec;

import java.util.Map;

/**
 * Helpers over the tables of connections, keyed by id.
 */
public final class Collections2
{
    /** The table's keys, over a copy, so entries may come and go meanwhile. */
    public static KeyIterator keys(Object table)
    {
        // A table that is not a Map fails with ClassCastException.
        return new KeyIterator(((Map<?, ?>) table).keySet().toArray());
    }

    public static Object get(Object table, String key)
    {
        // Null when the key is absent.
        return ((Map<?, ?>) table).get(key);
    }
}
