package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * One accepted TCP connection: run() reads the socket and hands each chunk to onData until the
 * peer closes it or an error ends it, then calls onDisconnect.
 */
public class ConnectionHandler implements Runnable
{
    public static final byte[] EMPTY_BUFFER = new byte[0];

    /** Serialises the handling of received data. */
    protected final Object syncRoot = new Object();

    private final Socket socket;
    private final String connectionId;
    /**
     * Volatile because handleException may run on a thread other than run's.
     */
    private volatile String failure;

    public ConnectionHandler(Object owner, Socket socket, Object outputStream, String fileName)
    {
        this.socket = socket;
        // The id is the peer's host address, a colon and its port.
        this.connectionId = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    public void run()
    {
        // Reads go into 8192 bytes at a time, and onData gets a copy of just the n bytes read, so
        // the buffer is reused.
        byte[] chunk = new byte[8192];
        try (InputStream in = socket.getInputStream())
        {
            // read blocks until at least one byte arrives, so the loop ends only at end of stream
            // (-1).
            for (int n; (n = in.read(chunk)) > 0; )
            {
                onData(ByteUtil.subArray(chunk, 0, n), false);
            }
        }
        catch (IOException e)
        {
            // A failure already set by handleException is kept, since its close makes this read
            // throw.
            if (failure == null)
                failure = ProtocolException.describe(e);
        }
        close();
        // Code 0 with an empty message when the peer closed; otherwise 1 with the failure's text.
        onDisconnect(failure == null ? 0 : 1, failure == null ? "" : failure);
    }

    /** Called with each chunk of bytes received. */
    public void onData(byte[] data, boolean asynchronous)
    {
    }

    /** Called once the connection has ended: code 0 when the peer closed it. */
    public void onDisconnect(int code, String message)
    {
    }

    public String getConnectionId()
    {
        return connectionId;
    }

    public void send(byte[] data) throws IOException
    {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    /** An error while handling data ends the connection. */
    protected void handleException(Exception error)
    {
        failure = ProtocolException.describe(error);
        // Closing the socket also makes the blocked read in run throw, which ends its loop.
        close();
    }

    public void close()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
