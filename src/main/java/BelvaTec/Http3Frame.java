package BelvaTec;

/**
 * An HTTP/3 frame (RFC 9114 section 7.1): its type, and a payload that encode builds from the
 * frame's values and decode reads them back from.
 */
public abstract class Http3Frame
{
    protected long frameType;
    /**
     * A fresh frame's decode sees an empty array, not null.
     */
    protected byte[] payload = ConnectionComponent.EMPTY_BYTES;

    public void setPayload(byte[] payload)
    {
        // Stored as given, not copied.
        this.payload = payload;
    }

    protected abstract void encode();

    protected abstract void decode();
}
