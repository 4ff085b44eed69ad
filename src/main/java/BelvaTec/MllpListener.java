package BelvaTec;

/**
 * Receives the events of an MLLP server's connections, each with the connection's id.
 */
public interface MllpListener
{
    void onError(String connectionId, int code, String message);

    void onAcknowledgement(String connectionId, boolean positive);

    void onMessageStart(String connectionId);

    void onDataReceived(String connectionId, long bytesReceived, byte[] data);

    void onMessageEnd(String connectionId);

    /** In release 2, accepted[0] = false has a NAK sent instead of the ACK. */
    void onAcceptMessage(String connectionId, boolean[] accepted);
}
