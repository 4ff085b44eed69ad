/*
 * Keeps, for each session, the pages it fetched, in fetch order, each with its token, row count
 * and time. Sessions are weak keys, so an otherwise unreferenced session's list can vanish.
 */
package BelvaTec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pages each session has fetched from REST sources, in order.
 */
final class FetchStateStore
{
    private static final Map<SessionContext, List<PageEntry>> pages = new WeakHashMap<SessionContext, List<PageEntry>>();

    static synchronized void save(SessionContext session, String token, int rows, long time)
    {
        // A null token is stored as "".
        pages.computeIfAbsent(session, s -> new ArrayList<PageEntry>()).add(new PageEntry(token == null ? "" : token, rows, time));
    }

    static synchronized List<PageEntry> pages(SessionContext session)
    {
        // Returns a copy, so callers can't change the stored list; an unknown session gives an
        // empty list.
        return new ArrayList<PageEntry>(pages.getOrDefault(session, new ArrayList<PageEntry>()));
    }
}
