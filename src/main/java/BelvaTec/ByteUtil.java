package BelvaTec;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte array helpers. Ranges are given as offset and length.
 */
public final class ByteUtil
{
    public static boolean bytesEqual(byte[] a, byte[] b)
    {
        return Arrays.equals(a, b);
    }

    public static byte[] copy(byte[] data)
    {
        return data == null ? null : data.clone();
    }

    public static byte[] subArray(byte[] data, int offset, int length)
    {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** The bytes of a text, one per char (ISO-8859-1). */
    public static byte[] toBytes(String text)
    {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
