/*
 * Splits an incoming byte stream into frames and routes each frame's payload to the Flusher
 * registered for its channel id. feed runs a three-state parser that keeps its progress in fields,
 * so a header or payload may be split across any number of calls. State 0 collects a 6-byte
 * header, state 1 forwards payload bytes, and state 2 collects a 2-byte length for a continuation
 * segment. A finished frame whose flags lack bit 0x40 unregisters its channel. When the remote
 * side closes, every registered channel gets an error message; the other socket events do nothing.
 */
package BelvaTec;

import java.io.IOException;
import java.util.HashMap;

public class ChannelDemux implements FrameReceiver, SocketEventListener
{
    private final HashMap<Integer, Flusher> channels;
    /**
     * 0 means reading the 6-byte header, 1 means forwarding payload, and 2 means reading a 2-byte
     * continuation length.
     */
    private int state;
    /**
     * Bytes consumed in the current segment including its header, so it can be compared directly
     * with the segment's length field.
     */
    private int offset;
    /**
     * Stays -1 until a header is read, then stays fixed until that channel is unregistered.
     */
    private int currentChannel;
    /**
     * Bytes 0-1 hold the length word, byte 3 the flags and bytes 4-5 the channel id; a
     * continuation overwrites only bytes 0-1.
     */
    private byte[] header;

    public ChannelDemux()
    {
        this.channels = new HashMap<Integer, Flusher>();
        this.state = 0;
        this.offset = 0;
        this.currentChannel = -1;
        this.header = new byte[6];
    }

    @Override
    public boolean feed(final byte[] data, int offset, int length) throws Exception
    {
        while (length > 0)
        {
            if (this.state == 0)
            {
                // Copies only the bytes still missing from the header; for example, with 4 already
                // held and 10 available, 2 are copied.
                int readSize = (length >= 6 - this.offset) ? (6 - this.offset) : length;

                System.arraycopy(data, offset, this.header, this.offset, readSize);

                this.offset += readSize;
                offset += readSize;
                length -= readSize;

                if (this.offset >= 6)
                {
                    this.state = 1;

                    if (this.currentChannel < 0)
                    {
                        // The channel id is taken only when none is current, so routing stays on
                        // one channel until it is unregistered.
                        this.currentChannel = ByteReader.readUInt16(this.header, 4);
                    }
                }
            }

            if (this.state == 1)
            {
                final int len = ByteReader.readUInt16(this.header, 0);
                // The low 15 bits give the segment length including its header, so len 0x000A
                // after a 6-byte header leaves 4 payload bytes; the top bit marks that a
                // continuation segment follows.
                final int totalFragmentLength = Math.max(0, (len & 0x7fff) - this.offset);

                final Flusher channel = this.channels.get(this.currentChannel);
                // Forwards only what this call holds, capped at what remains of the segment; the
                // rest arrives on later calls.
                int fragment = (length >= totalFragmentLength) ? totalFragmentLength : length;

                // Bytes for an unregistered channel are still counted and skipped, which keeps the
                // parser aligned with the stream.
                if (channel != null)
                {
                    // A piece is last when it completes a segment that has no continuation bit;
                    // the Flusher gets start and end positions, not start and length.
                    final boolean isLast = (len <= 0x7fff && fragment == totalFragmentLength);
                    channel.feed(ByteReader.readUInt16(this.header, 4), this.header[3], data, offset, offset + fragment, isLast);
                }

                this.offset += fragment;
                offset += fragment;
                length -= fragment;

                // Continuation bit set: reset offset and read the next 2-byte length into header
                // bytes 0-1, keeping the flags and channel id.
                if ((len & 0x7fff) <= this.offset && len > 0x7fff)
                {
                    this.state = 2;
                    this.offset = 0;
                }
                else if ((len & 0x7fff) <= this.offset && len <= 0x7fff)
                {
                    this.state = 0;
                    this.offset = 0;

                    // Flag 0x40 clear releases the channel after this frame, which also resets
                    // currentChannel so the next header supplies a new id.
                    if ((this.header[3] & 0x40) == 0)
                    {
                        this.unregister(this.currentChannel);
                    }
                }
            }

            if (this.state == 2)
            {
                final int readSize = (length >= 2 - this.offset) ? (2 - this.offset) : length;

                System.arraycopy(data, offset, this.header, this.offset, readSize);

                this.offset += readSize;
                offset += readSize;
                length -= readSize;

                // Continuation length complete; offset is now 2, so state 1 subtracts those 2
                // header bytes from the new length.
                if (this.offset >= 2)
                {
                    this.state = 1;
                }
            }
        }

        // Returns true on every call, whether or not the data completed a frame.
        return true;
    }

    public void register(final int channelId, final Flusher output) throws IOException
    {
        synchronized (this.channels)
        {
            this.channels.put(channelId, output);
        }
    }

    public void unregister(final int channelId)
    {
        synchronized (this.channels)
        {
            // Resets currentChannel when it is the one removed, so the next header picks up a new
            // channel id.
            if (channelId == this.currentChannel)
            {
                this.currentChannel = -1;
            }
            this.channels.remove(channelId);
        }
    }

    @Override
    public void onCloseFrame(final int code, final String reason)
    {
    }

    @Override
    public void onMessage(final String message, final int flags, final String meta)
    {
    }

    @Override
    public void onBinary(final byte[] data, final boolean binaryFrame)
    {
    }

    @Override
    public void onRemoteClose(final int code, final String reason)
    {
        // Every registered Flusher receives the same text carrying the remote close code and
        // reason.
        final String errorMessage = "remote disconnected, code: " + code + ", message: " + reason;

        for (final Flusher sender : this.channels.values())
        {
            sender.onError(errorMessage);
        }
    }

    @Override
    public void onPing(final int flags, final String reason)
    {
    }

    @Override
    public void onOpen()
    {
    }

    @Override
    public void onHandshake(final byte[] data, final String host, final String key, final String version, final boolean[] status)
    {
    }

    @Override
    public void onText(final String message)
    {
    }
}
