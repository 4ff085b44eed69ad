package BelvaTec;

/**
 * A client connection of the remoting server: the largest column it reads and its session.
 */
class OwnerConnection
{
    private final int maxSize;
    private final RemoteSession session;

    /**
     * Both values are fixed for the connection's life; the class has no setters.
     */
    OwnerConnection(int maxSize, RemoteSession session)
    {
        this.maxSize = maxSize;
        this.session = session;
    }

    int getMaxSize() { return maxSize; }

    RemoteSession getSession() { return session; }
}
