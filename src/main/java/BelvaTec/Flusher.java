package BelvaTec;

import java.io.IOException;

/**
 * Receives the payload of each frame routed to its channel, and the channel's failure.
 */
public interface Flusher
{
    void feed(int streamId, byte flags, byte[] data, int off, int end, boolean endOfStream) throws IOException;

    /**
     * The failure arrives only as text; no exception is passed.
     */
    void onError(String message);
}
