package BelvaTec;

/**
 * Takes the bytes a transport reads from its connection.
 */
public interface FrameReceiver
{
    /**
     * Only the length bytes starting at offset belong to this call.
     */
    boolean feed(byte[] data, int offset, int length) throws Exception;
}
