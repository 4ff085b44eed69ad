/*
 * Callbacks that a transport calls for events on one connection: opening and handshake, text and
 * binary messages, pings, and closes from either side.
 */
package BelvaTec;

/**
 * Events a transport reports about its connection.
 */
public interface SocketEventListener
{
    void onCloseFrame(int code, String reason);

    void onMessage(String message, int flags, String meta);

    void onBinary(byte[] data, boolean binaryFrame);

    void onRemoteClose(int code, String reason);

    void onPing(int flags, String reason);

    void onOpen();

    void onHandshake(byte[] data, String host, String key, String version, boolean[] status);

    void onText(String message);
}
