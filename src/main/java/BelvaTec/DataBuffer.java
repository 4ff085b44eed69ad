/*
 * Keeps bytes in an array that grows as needed, with length marking how many of them are in use.
 */
package BelvaTec;

import java.util.Arrays;

/**
 * A byte buffer that grows as bytes are added.
 */
public class DataBuffer
{
    private byte[] data = new byte[16];
    private int length;

    public void add(byte[] bytes, int count)
    {
        // Capacity doubles, or jumps to the exact size needed when doubling is too little: with 10
        // of 16 bytes used, adding 40 grows the array to 50.
        if (length + count > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + count));
        System.arraycopy(bytes, 0, data, length, count);
        length += count;
    }

    public void assign(byte[] bytes, int count)
    {
        clear();
        add(bytes, count);
    }

    public boolean contentEquals(byte[] bytes, int count)
    {
        return count == length && Arrays.equals(data, 0, length, bytes, 0, count);
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, length); }

    public int length() { return length; }

    /**
     * Keeps the array, so later adds overwrite the old bytes.
     */
    public void clear() { length = 0; }
}
