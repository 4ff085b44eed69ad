package BelvaTec;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a session's local evaluation keeps, by function name.
 */
class SchemaCacheImpl implements SchemaCache
{
    private final SessionContext session;
    /**
     * One map per instance; getCache hands out this map itself, so every caller sees the same
     * entries.
     */
    private final Map<String, Object> cache = new HashMap<String, Object>();

    SchemaCacheImpl(SessionContext session, Object resolver, Object parent)
    {
        this.session = session;
    }

    @Override
    public Map<String, Object> getCache() { return cache; }
}
