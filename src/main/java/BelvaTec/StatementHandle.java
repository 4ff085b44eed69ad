package BelvaTec;

import java.util.Map;

/**
 * A statement on a REST source: the URL it reads and its attributes, such as the "statestore"
 * that holds tokens of pages still to fetch.
 */
class StatementHandle
{
    private final String url;
    private final Map<String, Object> attributes;

    StatementHandle(String url, Map<String, Object> attributes)
    {
        this.url = url;
        // The map is held as passed, not copied, so later changes to it show here.
        this.attributes = attributes;
    }

    String getUrl() { return url; }

    /**
     * A name that is not present gives null, as Map.get does.
     */
    Object getAttribute(String name) { return attributes.get(name); }
}
