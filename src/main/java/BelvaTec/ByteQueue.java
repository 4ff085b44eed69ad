package BelvaTec;

import java.util.Arrays;

/**
 * Bytes gathered across reads; ranges are given as start and end index.
 */
public class ByteQueue
{
    /**
     * The queue is the first size bytes; the array may be longer.
     */
    private byte[] data = new byte[64];
    private int size;

    public void append(byte[] source, int start, int end)
    {
        int count = end - start;
        // Grows to double or to the needed size, whichever is larger: 60 held, appending 100 gives
        // max(128, 160) = 160.
        if (size + count > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + count));
        System.arraycopy(source, start, data, size, count);
        size += count;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, size); }

    public int size() { return size; }

    /**
     * The array is kept; old bytes stay in it past size.
     */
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
        // The order is swapped: marker must start with data, so data longer than marker is false.
        return startsWith(marker, data);
    }

    public void append(byte[] source)
    {
        append(source, 0, source.length);
    }

    /** The array behind the queue; its first size() bytes are the queue. */
    public byte[] getBuffer() { return data; }

    public int indexOf(byte[] pattern, int from)
    {
        return indexOfInRange(pattern, from, size);
    }

    /** Where pattern starts at or after from and ends by limit; -1 when it does not. */
    public int indexOfInRange(byte[] pattern, int from, int limit)
    {
        // Stops at the smaller of limit and size, so no match reaches past the queue.
        for (int i = from; i + pattern.length <= Math.min(limit, size); i++)
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
                return i;
        return -1;
    }

    /** Removes count bytes from start. */
    public void remove(int start, int count)
    {
        // start + count must not pass size; the following bytes move down to start.
        System.arraycopy(data, start + count, data, start, size - start - count);
        size -= count;
    }
}
