package BelvaTec;

import java.io.IOException;

/**
 * A connection to the server: bytes go out through send, and what arrives goes to the
 * connection listener; a closed connection is told to the status listener.
 */
public interface Transport
{
    void setLogger(Logger logger);

    void setConnectionListener(FrameReceiver listener);

    void setStatusListener(SocketEventListener listener);

    void setBlocking(boolean blocking);

    void enableTracing();

    void enableDebug();

    /**
     * Sends length bytes starting at data[offset].
     */
    void send(byte[] data, int offset, int length) throws IOException;

    boolean isOpen();

    void close() throws IOException;
}
