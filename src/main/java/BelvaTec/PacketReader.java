package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a stream to its end (inflating it when it is compressed), then gives its fields in
 * order: big-endian integers, byte runs and levels. Reading past the end is an error.
 */
public class PacketReader
{
    private final InputStream in;
    protected final PacketListener listener;
    private final int number;
    private final int chunkSize;
    private final boolean compressed;
    private byte[] data = ConnectionComponent.EMPTY_BYTES;
    private int position;

    /** number names the stream in errors; chunkSize is the size of each read. */
    public PacketReader(InputStream in, PacketListener listener, int number, int chunkSize, boolean compressed)
    {
        this.in = in;
        this.listener = listener;
        this.number = number;
        // A chunk size below 1 would make read return 0 at once and end the loop before any data,
        // so it is raised to 1.
        this.chunkSize = Math.max(chunkSize, 1);
        this.compressed = compressed;
    }

    public void readAll() throws IOException
    {
        // The inflater wraps the raw stream, so data holds the inflated bytes.
        InputStream source = compressed ? new InflaterInputStream(in) : in;
        ByteBuffer2 all = new ByteBuffer2();
        byte[] chunk = new byte[chunkSize];
        // The loop stops at the first read returning 0 or less; -1 marks the end of the stream.
        for (int n; (n = source.read(chunk)) > 0; )
            all.append(ByteUtil.subArray(chunk, 0, n));
        data = all.toByteArray();
        position = 0;
    }

    public int position()
    {
        return position;
    }

    public byte[] readBytes(int count)
    {
        // Comparing count with the bytes left, rather than position + count with the length,
        // cannot overflow.
        if (count < 0 || count > data.length - position)
            throw new ProtocolException("Stream " + number + " ends at " + data.length + ": " + count + " bytes wanted at " + position + ".");
        byte[] bytes = ByteUtil.subArray(data, position, count);
        position += count;
        return bytes;
    }

    public int readInt()
    {
        // Four bytes, big-endian. readShort keeps the low 16 bits, so 0xFFFF becomes -1.
        return ByteUtil.readInt(readBytes(4), 0, 4);
    }

    public short readShort()
    {
        return (short) ByteUtil.readInt(readBytes(2), 0, 2);
    }

    /** A level: one byte. */
    public int readLevel()
    {
        return readBytes(1)[0] & 0xff;
    }
}
