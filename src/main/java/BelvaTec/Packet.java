package BelvaTec;

/**
 * A packet cut from a stream: the stream transmission header (its type byte, then the whole
 * packet's length, header included, big-endian in 3 bytes) and what follows it.
 */
public class Packet
{
    public final int type;
    public final int length;
    public final byte[] data;

    public Packet(int type, byte[] data)
    {
        this.type = type;
        // Here length is the data's own length.
        this.length = data.length;
        this.data = data;
    }

    private Packet(int type, int length)
    {
        this.type = type;
        this.length = length;
        this.data = null;
    }

    /** The type and length in the header at the start of bytes; the sequence counts packets. */
    public static Packet parseHeader(byte[] bytes, long sequence)
    {
        // The length is in bytes 1 to 3, after the type byte. A value under 4 cannot even cover
        // the 4-byte header.
        int length = ByteUtil.readInt(bytes, 1, 3);
        if (length < 4)
            throw new ProtocolException("Packet " + sequence + " gives a length of " + length + ", shorter than its header.");
        // The header-only packet has no data; the type byte is masked to 0 to 255.
        return new Packet(bytes[0] & 0xff, length);
    }
}
