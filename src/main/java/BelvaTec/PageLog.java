/*
 * Writes REST page and summary lines to the session's logger at level 3 with a "REST: " prefix;
 * without a session or logger nothing is written.
 */
package BelvaTec;

/**
 * Logs the pages read from a REST source, at the info level (3).
 */
final class PageLog
{
    static void logPage(SessionContext session, String pageName, int size, long requestTime)
    {
        // The time shown runs from requestTime to now.
        log(session, "Page " + pageName + ": " + size + " bytes after " + (System.currentTimeMillis() - requestTime) + " ms.");
    }

    static void logSummary(SessionContext session, String name, int pages, long bytes, long startTime)
    {
        // The pages count is not written, and a startTime of 0 leaves the duration out.
        log(session, name + ": " + bytes + " bytes read" + (startTime == 0 ? "." : " in " + (System.currentTimeMillis() - startTime) + " ms."));
    }

    private static void log(SessionContext session, String message)
    {
        if (session != null && session.getLogger() != null)
            session.getLogger().log(3, "REST: ", message);
    }
}
