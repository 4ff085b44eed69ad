package BelvaTec;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Growable big-endian byte buffer behind the request writers. Its bytes are later handed out in
 * pieces through writeData and writeWithPrefix.
 */
public class ProtocolOutput implements ByteSink2
{
    /** Char to byte table for one-byte protocol strings; chars above 0xFF become '?'. */
    protected static final byte[] charTable = new byte[65536];

    static
    {
        for (int i = 0; i < charTable.length; i++)
        {
            // Chars 0 to 255 map to the same byte; 'é' (0xE9) gives 0xE9, and '€' (0x20AC) gives
            // '?'.
            charTable[i] = (byte) (i < 256 ? i : '?');
        }
    }

    protected final InputSource settings;
    protected final InputSource serverInfo;
    protected final MessageSink sink;
    /**
     * The buffer starts at 256 bytes and grows as writes need.
     */
    private byte[] data = new byte[256];
    private int size;
    private int readPos;

    public ProtocolOutput(InputSource settings, InputSource serverInfo, MessageSink sink)
    {
        this.settings = settings;
        this.serverInfo = serverInfo;
        this.sink = sink;
    }

    /**
     * Makes room for count more bytes.
     */
    private void ensure(int count)
    {
        if (size + count > data.length)
        {
            // The buffer grows to double its size or to the exact need, whichever is larger; with
            // 256 bytes holding 200, adding 400 grows it to max(512, 600) = 600.
            byte[] grown = new byte[Math.max(data.length * 2, size + count)];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
    }

    /** Makes room for capacity more bytes before a run of writes. */
    public final void begin(int capacity)
    {
        // This only reserves room; size is unchanged, and nothing is written.
        ensure(capacity);
    }

    @Override
    public final void write(byte[] b, int off, int len)
    {
        ensure(len);
        System.arraycopy(b, off, data, size, len);
        size += len;
    }

    public final void writeByte(int value)
    {
        ensure(1);
        data[size++] = (byte) value;
    }

    public final void writeShort(int value)
    {
        ensure(2);
        // Big-endian: the high byte goes first.
        data[size++] = (byte) (value >> 8);
        data[size++] = (byte) value;
    }

    public final void writeShortLE(short value)
    {
        // Swapping the bytes and then writing big-endian puts the low byte first.
        writeShort(Short.reverseBytes(value));
    }

    public final void writeInt(int value)
    {
        // value >>> 16 gives the high half, and writeShort keeps only the low 16 bits of each
        // half.
        writeShort(value >>> 16);
        writeShort(value);
    }

    public final void writeIntLE(int value)
    {
        writeInt(Integer.reverseBytes(value));
    }

    public final void writeLong(long value)
    {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    public final void writeLongLE(long value)
    {
        writeLong(Long.reverseBytes(value));
    }

    public final void writeFloat(float value)
    {
        writeInt(Float.floatToIntBits(value));
    }

    public final void writeFloatLE(float value)
    {
        writeIntLE(Float.floatToIntBits(value));
    }

    public final void writeDouble(double value)
    {
        writeLong(Double.doubleToLongBits(value));
    }

    public final void writeDoubleLE(double value)
    {
        writeLongLE(Double.doubleToLongBits(value));
    }

    public final void writeBytes(byte[] value)
    {
        write(value, 0, value.length);
    }

    /**
     * Encodes the text in the charset, or UTF-8 when none is known.
     */
    public final byte[] encode(String value, Charset charset)
    {
        // With no known charset, the text is encoded as UTF-8.
        return value.getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
    }

    public final void writeString(String value, Charset charset)
    {
        writeBytes(encode(value, charset));
    }

    /**
     * SQLSTT text: a not-null indicator, a four-byte length and the text in the mixed-byte CCSID
     * the client declared.
     */
    public final void writeStatementText(String value)
    {
        byte[] text = encode(value, CharsetMapper.forCodePage(settings.option4510));
        // 0 is the not-null indicator; writeOptionalText writes 0xFF for null instead.
        writeByte(0);
        // The length counts encoded bytes, not chars; "é" in UTF-8 counts 2.
        writeInt(text.length);
        writeBytes(text);
    }

    /**
     * The single-byte half of SQLSTT: a null indicator, or the text like writeStatementText.
     */
    public final void writeOptionalText(String value)
    {
        if (value == null)
            writeByte(0xFF);
        else
            writeStatementText(value);
    }

    /**
     * Reports a value that cannot be written and stops the request.
     */
    public final void raise(IOException e) throws IOException
    {
        // The sink receives the message before the same exception reaches the caller.
        sink.onError(e.getMessage());
        throw e;
    }

    public final int dataLength()
    {
        return size;
    }

    /** Starts handing out the written bytes from the first one. */
    public final void prepare()
    {
        // Only the read position is reset; the written bytes stay, so they can be handed out
        // again.
        readPos = 0;
    }

    public final int remaining()
    {
        // Bytes written but not yet handed out.
        return size - readPos;
    }

    public final void writeData(ByteSink2 out, int length) throws IOException
    {
        // length must not exceed remaining(); the read position then moves past the bytes sent.
        out.write(data, readPos, length);
        readPos += length;
    }

    /**
     * Sends the first pos bytes of prefix and the next length data bytes in one write.
     */
    public final void writeWithPrefix(byte[] prefix, int pos, ByteSink2 out, int length) throws IOException
    {
        // With pos 6 and length 100, 106 bytes go out in one write; prefix bytes beyond pos are
        // not sent.
        byte[] joined = new byte[pos + length];
        System.arraycopy(prefix, 0, joined, 0, pos);
        System.arraycopy(data, readPos, joined, pos, length);
        readPos += length;
        out.write(joined, 0, joined.length);
    }
}
