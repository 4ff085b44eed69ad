/*
 * Two callbacks: progress by byte index and length with status flags, and events with object,
 * bucket and detail text.
 */
package BelvaTec;

/**
 * Follows a storage client's transfers.
 */
public interface TransferListener
{
    void notifyProgress(int byteIndex, int length, boolean[] status);

    void notifyEvent(int code, String object, String bucket, long length, String header, String trace, String detail);
}
