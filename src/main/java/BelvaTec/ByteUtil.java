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
        // A range past the end is padded with zeros; a negative length throws.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** The bytes of a text, one per char (ISO-8859-1). */
    public static byte[] toBytes(String text)
    {
        // Chars above U+00FF become '?'.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** count bytes from offset, big-endian and unsigned. */
    public static int readInt(byte[] data, int offset, int count)
    {
        // Four bytes with a set top bit give a negative int, and more than four drop the leading
        // bytes; 01 00 reads 256.
        int value = 0;
        for (int i = 0; i < count; i++)
            value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }

    public static String readString(byte[] data, int offset, int length)
    {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    public static String toHex(byte[] data)
    {
        // HexFormat needs Java 17 or later.
        return java.util.HexFormat.of().formatHex(data);
    }

    /** length bytes of SHA-256 over data, hashing again while more are needed. */
    public static byte[] hash(int length, byte[] data)
    {
        try
        {
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[length];
            byte[] block = data;
            // Each round hashes the previous digest, not data: 40 bytes are digest(data) then the
            // first 8 bytes of digest(digest(data)).
            for (int at = 0; at < length; at += 32)
            {
                block = sha.digest(block);
                // The last round copies only the bytes still needed.
                System.arraycopy(block, 0, out, at, Math.min(32, length - at));
            }
            return out;
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new ProtocolException(e);
        }
    }

    /** The bytes as lower-case hex text. */
    public static String encode(byte[] data)
    {
        return toHex(data);
    }
}
