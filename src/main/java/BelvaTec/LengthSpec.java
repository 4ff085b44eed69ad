package BelvaTec;

/**
 * How a long-header packet's end is found, the payload to send, and the keys to read with.
 * Packets are not protected here, so there are no keys to compute.
 */
public class LengthSpec
{
    /** The Length field gives the size of the packet number and payload. */
    public static final int WITH_LENGTH = 0;
    /** No Length field: the payload runs to the end of the datagram. */
    public static final int TO_END = 1;

    private final int mode;
    private final byte[] payload;

    public LengthSpec(int mode, byte[] payload)
    {
        this.mode = mode;
        this.payload = payload;
    }

    public int getWriteMode()
    {
        return mode;
    }

    /**
     * Reading uses the same mode as writing.
     */
    public int getReadMode()
    {
        return mode;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    /**
     * Returns at once; getKeyData stays empty.
     */
    public void computeKeys() throws Exception
    {
    }

    public byte[] getKeyData()
    {
        return ConnectionComponent.EMPTY_BYTES;
    }
}
