package BelvaTec;

/**
 * Reads big-endian unsigned and signed integers from a byte array.
 */
public class ByteReader
{
    public static int readUInt16(byte[] b, int off)
    {
        return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
    }

    public static long readUInt32(byte[] b, int off)
    {
        // Built as a long so the result stays unsigned, up to 2^32 - 1.
        return ((long) readUInt16(b, off) << 16) | readUInt16(b, off + 2);
    }

    public static long readInt64(byte[] b, int off)
    {
        // The top bit of the first byte becomes the sign: eight FF bytes read -1.
        return (readUInt32(b, off) << 32) | readUInt32(b, off + 4);
    }
}
