package BelvaTec;

/**
 * What a normalisation pass runs for: the connection's session.
 */
public class ExecutionContext
{
    private final SessionContext session;

    public ExecutionContext(SessionContext session)
    {
        // The session is fixed once created, so a pass cannot switch sessions.
        this.session = session;
    }

    public SessionContext getSession() { return session; }
}
