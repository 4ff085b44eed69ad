package BelvaTec;

/**
 * A value made of bytes, kept in arrays from the value's allocator and grown as bytes are
 * appended.
 */
public abstract class BaseValue
{
    private byte[] data = ConnectionComponent.EMPTY_BYTES;
    private int length;

    protected abstract ByteAllocator newBuffer();

    protected void appendBytes(byte[] bytes, int offset, int count)
    {
        // Grows to double or to the needed size, whichever is larger: with 10 of 16 bytes used,
        // appending 20 asks for max(32, 30) = 32 bytes.
        if (length + count > data.length)
        {
            byte[] grown = newBuffer().allocate(Math.max(2 * data.length, length + count));
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(bytes, offset, data, length, count);
        length += count;
    }

    public byte[] getBytes()
    {
        // A copy of the used bytes only.
        return ByteUtil.subArray(data, 0, length);
    }
}
