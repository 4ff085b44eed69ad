package BelvaTec;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Blocking byte buffer behind the reply readers: the network side appends each chunk of a
 * payload, the reading side waits until the bytes it asks for have arrived. When the payload is
 * complete and used up, advance() may ask its source for more.
 */
public class ChunkWriter
{
    /** How long a read waits for data before it fails. */
    public static int timeoutSeconds = 60;

    protected final InputSource inputSource;
    protected final MessageSink messageSink;
    /** Byte to char table for one-byte protocol strings. */
    protected final char[] characterTable = new char[256];

    /**
     * Guards data, readPos, writePos and complete between the appending thread and the reading
     * thread.
     */
    private final Object lock = new Object();
    private byte[] data = new byte[64];
    private int readPos;
    private int writePos;
    private boolean complete;
    /**
     * Shared by every fixed-size read, so each result is used before the next read; only one
     * thread may read.
     */
    private final byte[] scratch = new byte[8];

    public ChunkWriter(InputSource inputSource, MessageSink messageSink)
    {
        this.inputSource = inputSource;
        this.messageSink = messageSink;
        for (int i = 0; i < characterTable.length; i++)
        {
            // Identity: byte b maps to char b.
            characterTable[i] = (char) i;
        }
    }

    /**
     * Adds len bytes from off; complete marks the end of the payload.
     */
    public void append(byte[] b, int off, int len, boolean complete)
    {
        synchronized (lock)
        {
            // The unread bytes move to the front, and a new array is made only if they still won't
            // fit: with 64 bytes and 10 unread, appending 40 reuses the array; appending 60
            // allocates max(128, 70) = 128.
            if (writePos + len > data.length)
            {
                int used = writePos - readPos;
                byte[] target = (used + len > data.length) ? new byte[Math.max(data.length * 2, used + len)] : data;
                // Copying within one array is fine; arraycopy handles overlapping ranges.
                System.arraycopy(data, readPos, target, 0, used);
                data = target;
                readPos = 0;
                writePos = used;
            }
            System.arraycopy(b, off, data, writePos, len);
            writePos += len;
            // The last append's flag wins, so an append with false reopens a completed payload.
            this.complete = complete;
            // Wakes every reader waiting in await.
            lock.notifyAll();
        }
    }

    /**
     * Expects a further payload after the current one.
     */
    public void startChunk()
    {
        synchronized (lock)
        {
            // Buffered bytes are kept and read before those of the next payload.
            complete = false;
        }
    }

    /**
     * Asks for more data once the payload is used up; true when more will be appended.
     */
    public boolean advance() throws IOException
    {
        // Returning false ends a read at a short, complete payload; an override that appends more
        // and returns true lets await try again.
        return false;
    }

    /**
     * Drops the buffered bytes so the reader can take a new payload.
     */
    public void reset() throws IOException
    {
        synchronized (lock)
        {
            // Waiting readers are not woken; one keeps waiting for new bytes.
            readPos = 0;
            writePos = 0;
            complete = false;
        }
    }

    /**
     * Waits until at least count bytes are buffered, or the payload ends short of them.
     */
    private boolean await(int count) throws IOException
    {
        while (true)
        {
            synchronized (lock)
            {
                // The deadline restarts on every pass of the outer loop, that is after each
                // advance.
                long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
                while (writePos - readPos < count && !complete)
                {
                    // Recomputed after every wake, so wake-ups and small appends do not extend the
                    // wait.
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        throw new IOException("It timed out to get data.");
                    StringUtil.waitOn(lock, left);
                }
                // Enough bytes win even when the payload is complete.
                if (writePos - readPos >= count)
                    return true;
            }
            // Called outside the lock so that appends made while fetching can take it.
            if (!advance())
                return false;
        }
    }

    /**
     * Waits for the whole payload and returns the bytes not read yet.
     */
    public int remaining() throws IOException
    {
        // No payload holds this many bytes, so the wait ends only when the payload is complete.
        await(Integer.MAX_VALUE);
        // Reached only once the payload is complete or advance gave nothing more; a payload that
        // never completes throws on timeout.
        synchronized (lock)
        {
            return writePos - readPos;
        }
    }

    public boolean hasMore() throws IOException
    {
        // False only when the payload is complete, used up, and advance gives nothing.
        return await(1);
    }

    /**
     * Moves the next count bytes out of the buffer into target, or only past them when target is
     * null; done under the lock, since an append may move the buffered bytes.
     */
    private void take(byte[] target, int count) throws IOException
    {
        // A payload ending short throws EOFException and leaves the bytes unread.
        if (!await(count))
            throw new EOFException("no more data.");
        synchronized (lock)
        {
            if (target != null)
                System.arraycopy(data, readPos, target, 0, count);
            readPos += count;
        }
    }

    /** Reads count bytes into the reading thread's scratch array, for the fixed-size values. */
    private byte[] take(int count) throws IOException
    {
        // count is at most 8, the scratch size.
        take(scratch, count);
        return scratch;
    }

    public void readFully(byte[] b, int len) throws IOException
    {
        // Fills b from index 0; b must hold len bytes.
        take(b, len);
    }

    public byte[] readBytes(int len) throws IOException
    {
        byte[] b = new byte[len];
        take(b, len);
        return b;
    }

    public void skipBytes(int len) throws IOException
    {
        take(null, len);
    }

    public int readUnsignedByte() throws IOException
    {
        return take(1)[0] & 0xFF;
    }

    public int readUnsignedShort() throws IOException
    {
        // Big-endian, 0..65535: 01 02 gives 258.
        return ByteReader.readUInt16(take(2), 0);
    }

    public short readShortBE() throws IOException
    {
        return getShortBE(take(2), 0);
    }

    public short readShortLE() throws IOException
    {
        // Low byte first: 02 01 gives 258.
        return getShortLE(take(2), 0);
    }

    public int readIntBE() throws IOException
    {
        return getIntBE(take(4), 0);
    }

    public int readIntLE() throws IOException
    {
        // Reads big-endian, then swaps the bytes: 01 00 00 00 gives 1.
        return Integer.reverseBytes(getIntBE(take(4), 0));
    }

    public long readLongBE() throws IOException
    {
        return getLongBE(take(8), 0);
    }

    public long readLongLE() throws IOException
    {
        return getLongLE(take(8), 0);
    }

    public float readFloatBE() throws IOException
    {
        return Float.intBitsToFloat(readIntBE());
    }

    public float readFloatLE() throws IOException
    {
        return Float.intBitsToFloat(readIntLE());
    }

    public double readDoubleBE() throws IOException
    {
        return Double.longBitsToDouble(readLongBE());
    }

    public double readDoubleLE() throws IOException
    {
        return Double.longBitsToDouble(readLongLE());
    }

    /**
     * Reads len bytes as text in the charset, or UTF-8 when none is known.
     */
    public String decodeString(int len, Charset charset) throws IOException
    {
        // Malformed bytes are replaced, not reported.
        return new String(readBytes(len), charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /**
     * Reads a one-byte null indicator; above 0x7F the value that would follow is absent.
     */
    public int peekNullIndicator() throws IOException
    {
        // The byte is consumed, not left for the next read.
        return readUnsignedByte();
    }

    public int readSize() throws IOException
    {
        return readUnsignedShort();
    }

    /**
     * Reports a value that could not be decoded; reading goes on.
     */
    protected void handleError(Exception e)
    {
        // Only the message goes on, not the exception itself.
        messageSink.onError(e.getMessage());
    }

    public static short getShortBE(byte[] b, int off)
    {
        return (short) ByteReader.readUInt16(b, off);
    }

    public static short getShortLE(byte[] b, int off)
    {
        // Shift binds before or, so the second byte is the high one: 34 12 gives 0x1234.
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    public static int getIntBE(byte[] b, int off)
    {
        // The cast keeps the low 32 bits: FF FF FF FF gives -1.
        return (int) ByteReader.readUInt32(b, off);
    }

    public static long getLongBE(byte[] b, int off)
    {
        return ByteReader.readInt64(b, off);
    }

    public static long getLongLE(byte[] b, int off)
    {
        // Big-endian read, then swapped: 01 and seven zero bytes give 1.
        return Long.reverseBytes(ByteReader.readInt64(b, off));
    }
}
