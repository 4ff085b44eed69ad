package BelvaTec;

import java.util.Arrays;

/**
 * Bytes gathered across reads; ranges are given as start and end index.
 */
public class ByteQueue
{
    private byte[] data = new byte[64];
    private int size;

    public void append(byte[] source, int start, int end)
    {
        int count = end - start;
        if (size + count > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + count));
        System.arraycopy(source, start, data, size, count);
        size += count;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, size); }

    public int size() { return size; }

    public void clear() { size = 0; }

    /** The bytes from index on. */
    public byte[] tailFrom(int index) { return Arrays.copyOfRange(data, index, size); }

    /** Keeps the first length bytes. */
    public void truncate(int length) { size = Math.min(size, length); }

    public static boolean startsWith(byte[] data, byte[] prefix)
    {
        return data.length >= prefix.length && Arrays.equals(data, 0, prefix.length, prefix, 0, prefix.length);
    }

    /** True while data could still become marker: it is a prefix of it. */
    public static boolean matchesPrefix(byte[] marker, byte[] data)
    {
        return startsWith(marker, data);
    }
}
