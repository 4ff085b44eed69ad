package BelvaTec;

import java.util.Arrays;

/**
 * Bytes written or read at a position, with QUIC variable-length integers (RFC 9000 section 16:
 * the top two bits of the first byte give a length of 1, 2, 4 or 8 bytes). Reading past the
 * limit is an error.
 */
public class Buffer
{
    private byte[] data;
    private int position;
    private int limit;

    /** An empty buffer to write. */
    public Buffer()
    {
        // Starts at 64 bytes and doubles whenever a write reaches the end.
        this.data = new byte[64];
    }

    /** A buffer to read the given bytes from. */
    public Buffer(byte[] data)
    {
        this.data = data;
        // The given array is read in place, not copied; reading may go up to its end.
        this.limit = data.length;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        // Not checked; a read past the limit throws, and writes go on from here.
        this.position = position;
    }

    public int getLimit()
    {
        return limit;
    }

    public byte getByte(int index)
    {
        return data[index];
    }

    /** The bytes written so far. */
    public byte[] toByteArray()
    {
        return Arrays.copyOf(data, limit);
    }

    public void writeByte(int value)
    {
        if (position == data.length)
            data = Arrays.copyOf(data, data.length * 2);
        data[position++] = (byte) value;
        // The limit is the furthest byte ever written, so rewriting earlier bytes after
        // setPosition does not shorten it.
        limit = Math.max(limit, position);
    }

    public void writeBytes(byte[] bytes)
    {
        for (byte b : bytes)
            writeByte(b);
    }

    /** Four bytes, big-endian. */
    public void writeInt(int value)
    {
        // Most significant byte first: 0x01020304 writes 01 02 03 04.
        for (int shift = 24; shift >= 0; shift -= 8)
            writeByte(value >>> shift);
    }

    /** Writes the value in the shortest variable-length form that holds it. */
    public void writeVarInt(long value)
    {
        if (value < 0 || value >= 1L << 62)
            throw new ProtocolException("Value out of range for a variable-length integer: " + value + ".");
        // 1, 2, 4 or 8 bytes hold 6, 14, 30 or 62 bits; e.g. 300 needs 2 bytes, written 0x41 0x2C.
        int size = value < 1 << 6 ? 1 : value < 1 << 14 ? 2 : value < 1L << 30 ? 4 : 8;
        // The length prefix goes into the top two bits of the first byte only.
        int prefix = size == 1 ? 0 : size == 2 ? 0x40 : size == 4 ? 0x80 : 0xc0;
        for (int i = size - 1; i >= 0; i--)
            writeByte((int) (value >>> (8 * i)) | (i == size - 1 ? prefix : 0));
    }

    public int readByte()
    {
        if (position >= limit)
            throw new ProtocolException("Truncated data at offset " + position + ".");
        return data[position++] & 0xff;
    }

    public byte[] readBytes(int count)
    {
        if (count < 0 || count > limit - position)
            throw new ProtocolException("Truncated data at offset " + position + ": " + count + " bytes expected.");
        byte[] bytes = Arrays.copyOfRange(data, position, position + count);
        position += count;
        return bytes;
    }

    public int readInt()
    {
        int value = 0;
        // Each readByte is 0..255, so four shifts give the signed value: FF FF FF FE reads -2.
        for (int i = 0; i < 4; i++)
            value = (value << 8) | readByte();
        return value;
    }

    public long readVarInt()
    {
        int first = readByte();
        long value = first & 0x3f;
        // The top two bits give 1, 2, 4 or 8 bytes in all; the loop reads the rest. A longer form
        // than needed is accepted.
        for (int i = (1 << (first >> 6)) - 1; i > 0; i--)
            value = (value << 8) | readByte();
        return value;
    }
}
