package BelvaTec;

import java.util.Map;

/**
 * Values the local evaluator already knows, by function name.
 */
interface SchemaCache
{
    /**
     * Callers read and store values through this map directly.
     */
    Map<String, Object> getCache();
}
