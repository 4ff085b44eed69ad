/*
 * Thin wrapper over ByteArrayOutputStream: writeByte keeps only the low eight bits of value, and
 * toByteArray returns a copy of every byte so far.
 */
package BelvaTec;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a message.
 */
public class ByteWriter
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void writeByte(int value)
    {
        bytes.write(value);
    }

    public void writeBytes(byte[] data)
    {
        bytes.write(data, 0, data.length);
    }

    public byte[] toByteArray()
    {
        return bytes.toByteArray();
    }
}
