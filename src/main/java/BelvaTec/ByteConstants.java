package BelvaTec;

/**
 * Byte values that records end with.
 */
public final class ByteConstants
{
    /** A record's trailing carriage return. */
    public static final byte[] DEFAULT_TRAILER = {0x0D};
}
