/*
 * Static helpers that write the high byte first; putInt splits the value into two shorts, so
 * 0x01020304 gives 01 02 03 04.
 */
package BelvaTec;

/**
 * Writes big-endian integers into a byte array.
 */
public class ByteUtils
{
    public static void putShort(byte[] b, int off, int value)
    {
        b[off] = (byte) (value >> 8);
        b[off + 1] = (byte) value;
    }

    public static void putInt(byte[] b, int off, int value)
    {
        putShort(b, off, value >>> 16);
        putShort(b, off + 2, value);
    }
}
