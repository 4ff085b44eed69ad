/*
 * Wraps a ByteArrayOutputStream, so the buffer grows as bytes are appended, and toByteArray
 * returns a fresh copy each call.
 */
package BelvaTec;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer.
 */
public class ByteBuffer2
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void append(byte[] data)
    {
        bytes.write(data, 0, data.length);
    }

    public void clear()
    {
        bytes.reset();
    }

    public int size()
    {
        return bytes.size();
    }

    public byte[] toByteArray()
    {
        return bytes.toByteArray();
    }

    public void write(byte[] data, int offset, int length) throws DriverException
    {
        bytes.write(data, offset, length);
    }

    /** Holds the first length bytes of data, and nothing else. */
    public void set(byte[] data, int length)
    {
        // Resetting first drops any earlier content; a length of 0 leaves the buffer empty.
        bytes.reset();
        bytes.write(data, 0, length);
    }
}
