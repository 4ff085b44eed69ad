package BelvaTec;

import java.util.HashMap;

/**
 * Answers of a REST source already fetched, by URL.
 */
class ObjectCache extends HashMap<String, QueryResponse>
{
}
