package BelvaTec;

import java.io.Closeable;
import java.net.Socket;

/**
 * An MLLP server: listens on a TCP port and hands each connection's bytes to an MllpReceiver,
 * which reports the messages to the listener. A listener that is a LogListener also gets the log.
 */
public class MllpServer extends BaseServer implements Closeable
{
    private final MllpListener listener;
    private final LoggingAdapter logger;
    private final boolean version2;

    /** Listens on the port (0 takes a free one) until closed. */
    public MllpServer(MllpListener listener, int port, boolean version2)
    {
        // The same listener serves the base class and the log adapter, which use it only when it
        // is a LogListener.
        super(listener, null);
        this.listener = listener;
        this.logger = new LoggingAdapter(listener, null);
        this.version2 = version2;
        // Listening is turned on last, after every field is set, since connections may be taken as
        // soon as it is.
        setLocalPort(port);
        setListening(true);
    }

    @Override
    public void initialize()
    {
    }

    @Override
    protected ConnectionHandler createSession(Socket socket, String id)
    {
        return new MllpReceiver(this, socket, null, "");
    }

    public void close()
    {
        // Closing only stops listening.
        setListening(false);
    }

    /**
     * MLLP frames each message as start block, message bytes, end block, then a carriage return.
     */
    public byte getStartBlock()
    {
        return 0x0B;
    }

    public byte getEndBlock()
    {
        return 0x1C;
    }

    public byte getEndOfLine()
    {
        return 0x0D;
    }

    /**
     * The ASCII ACK and NAK bytes, the one-byte replies used in release 2.
     */
    public byte getAckCode()
    {
        return 0x06;
    }

    public byte getNakCode()
    {
        return 0x15;
    }

    /** Seconds a message may take. */
    public int getTimeout()
    {
        return 60;
    }

    public boolean isVersion2()
    {
        return version2;
    }

    void logInfo(String connectionId, String message)
    {
        // Level 1 is info and level 2 is verbose; the message is prefixed with the connection id,
        // as in "c1: text".
        logger.log(1, connectionId + ": " + message);
    }

    void logVerbose(String connectionId, String message)
    {
        logger.log(2, connectionId + ": " + message);
    }

    @Override
    protected void fireError(String connectionId, int code, String message)
    {
        listener.onError(connectionId, code, message);
    }

    void fireAcknowledgement(String connectionId, boolean positive)
    {
        listener.onAcknowledgement(connectionId, positive);
    }

    void fireMessageStart(String connectionId)
    {
        listener.onMessageStart(connectionId);
    }

    void fireDataReceived(String connectionId, long bytesReceived, byte[] data)
    {
        listener.onDataReceived(connectionId, bytesReceived, data);
    }

    void fireMessageEnd(String connectionId)
    {
        listener.onMessageEnd(connectionId);
    }

    void fireAcceptMessage(String connectionId, boolean[] accepted)
    {
        listener.onAcceptMessage(connectionId, accepted);
    }
}
