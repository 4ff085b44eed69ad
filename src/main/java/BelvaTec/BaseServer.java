package BelvaTec;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * A TCP server: it listens on the local port, asks whether to accept each connection, keeps
 * the accepted sessions by id, runs each on a thread of its own and reports connects,
 * disconnects and errors. For ServerSettings it stands in for the OFTP session engine: it speaks
 * no OFTP, and a session's bytes are read and dropped.
 */
public abstract class BaseServer extends ConnectionComponent
{
    /**
     * Hashtable is synchronized, as the accept thread adds sessions while each session's own
     * thread removes itself.
     */
    protected final Hashtable<String, ConnectionHandler> connections = new Hashtable<>();
    /** Takes the file details events when set. */
    protected final Object delegate;
    private int timeout;
    private int localPort;
    private ServerSocket serverSocket;

    protected BaseServer(Object owner, Object delegate)
    {
        super(owner);
        this.delegate = delegate;
    }

    public abstract void initialize();

    /** Seconds a session may stay idle; 0 for no limit. */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }

    /** The port listened on, once listening. */
    public int getLocalPort()
    {
        // Before listening this is the port set; with 0 set, the port the system picked shows only
        // once listening.
        return serverSocket == null ? localPort : serverSocket.getLocalPort();
    }

    public void setListening(boolean listening)
    {
        // Under the lock, so concurrent calls neither open two sockets nor close one twice.
        synchronized (lock)
        {
            try
            {
                // Turning on while listening, or off while not, does nothing.
                if (listening && serverSocket == null)
                {
                    serverSocket = new ServerSocket(localPort);
                    // The loop gets this socket, not the field, so it stops when its own socket
                    // closes even if a new listener has started.
                    ServerSocket listener = serverSocket;
                    start(() -> accept(listener));
                }
                else if (!listening && serverSocket != null)
                {
                    // Closing makes the blocked accept throw, which ends the loop without an error
                    // report.
                    serverSocket.close();
                    serverSocket = null;
                }
            }
            catch (IOException e)
            {
                throw new ProtocolException(e);
            }
        }
    }

    private static void start(Runnable work)
    {
        Thread thread = new Thread(work, "OFTP");
        // Daemon threads, so listening and open sessions do not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void accept(ServerSocket listener)
    {
        while (!listener.isClosed())
        {
            try
            {
                Socket socket = listener.accept();
                // Accepted unless the hook clears accept[0]; a refused socket is closed at once.
                boolean[] accept = {true};
                fireConnectionRequest(socket.getInetAddress().getHostAddress(), socket.getPort(), accept);
                if (!accept[0])
                {
                    socket.close();
                    continue;
                }
                // Seconds to milliseconds: 30 gives 30000 ms; 0 leaves reads without a timeout.
                socket.setSoTimeout(timeout * 1000);
                // The id is the remote host address and port joined by ':'.
                String id = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
                ConnectionHandler session = createSession(socket, id);
                // Stored before the connect event, so getConnection already finds it there.
                connections.put(id, session);
                fireConnected(id, 0, "");
                start(() ->
                {
                    // When run returns, the session is removed first, then reported disconnected.
                    session.run();
                    connections.remove(id);
                    fireDisconnected(id, 0, "");
                });
            }
            catch (IOException e)
            {
                // An exception once the socket is closed is the normal stop and is not reported.
                if (!listener.isClosed())
                    reportError(1, ProtocolException.describe(e));
            }
        }
    }

    protected String getProperty(PropertyAccessor property) throws ProtocolException
    {
        return handleProperty(property);
    }

    protected abstract ConnectionHandler createSession(Socket socket, String id);

    public ConnectionHandler getConnection(String id)
    {
        return connections.get(id);
    }

    protected void reportError(int code, String message)
    {
        // Errors not tied to a session carry an empty id.
        fireError("", code, message);
    }

    /**
     * The hooks do nothing here; accept is an array so a hook can refuse the connection.
     */
    protected void fireConnectionRequest(String address, int port, boolean[] accept)
    {
    }

    protected void fireConnected(String id, int code, String description)
    {
    }

    protected void fireDisconnected(String id, int code, String description)
    {
    }

    protected void fireError(String id, int code, String description)
    {
    }

    public void fireReadyToSend(String id)
    {
    }
}
