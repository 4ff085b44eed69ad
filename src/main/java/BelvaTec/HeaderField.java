package BelvaTec;

/**
 * A part of a message: its length, big-endian in lengthSize bytes (2 for a header), then its
 * bytes. read leaves it incomplete until all of it has arrived.
 */
public class HeaderField
{
    protected int lengthSize = 2;
    public byte[] value = ConnectionComponent.EMPTY_BYTES;
    boolean complete;

    public void write(ByteWriter writer)
    {
        // Most significant byte first: length 300 with lengthSize 2 writes 0x01, 0x2C; bits beyond
        // lengthSize bytes are not written.
        for (int i = lengthSize - 1; i >= 0; i--)
            writer.writeByte(value.length >>> (8 * i));
        writer.writeBytes(value);
    }

    /** The offset after the field, or the given one while it is incomplete. */
    public int read(byte[] buffer, int offset)
    {
        // Both checks return before value changes, so the same offset can be read again once more
        // bytes arrive.
        if (buffer.length - offset < lengthSize)
            return offset;
        int length = ByteUtil.readInt(buffer, offset, lengthSize);
        if (buffer.length - offset - lengthSize < length)
            return offset;
        value = ByteUtil.subArray(buffer, offset + lengthSize, length);
        complete = true;
        return offset + lengthSize + length;
    }
}
