/*
 * Reads and writes OpenPGP packets for subclasses that supply parseBody and writeBody. load checks
 * the header's tag against the one set by setTag, then copies the body and defers parsing.
 * ensureParsed runs parseBody once over a shared read position, and markModified drops the body so
 * that getEncoded rebuilds it through writeBody.
 */
package BelvaTec;

import java.util.Arrays;

/**
 * An OpenPGP packet (RFC 4880, 4.2): its tag and body. A loaded packet parses its body when a
 * value is first read and keeps its bytes until a value is changed; the header keeps the
 * format (old or new) it was read in.
 */
public abstract class PgpPacket
{
    protected final PgpText description = new PgpText();
    private int tag;
    private byte[] body;
    private int position;
    /**
     * Only load sets this false, so a packet built in code never runs parseBody.
     */
    private boolean parsed = true;
    private boolean oldFormat;

    protected void setTag(int tag)
    {
        this.tag = tag;
    }

    public int getTag()
    {
        return tag;
    }

    /** Reads a packet from its encoding, one-octet, two-octet or five-octet lengths. */
    public void load(byte[] encoded)
    {
        int first = encoded[0] & 0xFF;
        if ((first & 0x80) == 0)
            throw new ProtocolException(101, "Not an OpenPGP packet.");
        // Bit 7 must be set. When bit 6 is clear the packet uses the old format, with its tag in
        // bits 2 to 5; the new format keeps the tag in the low six bits.
        oldFormat = (first & 0x40) == 0;
        int packetTag = oldFormat ? (first >> 2) & 0x0F : first & 0x3F;
        if (packetTag != tag)
            throw new ProtocolException(101, "The packet has tag " + packetTag + ", not " + tag + ".");
        int at;
        int length;
        if (oldFormat)
        {
            // In the old format the low two bits select 1, 2 or 4 big-endian length octets.
            int octets = 1 << (first & 3);
            length = 0;
            for (int i = 1; i <= octets; i++)
                length = (length << 8) | (encoded[i] & 0xFF);
            at = 1 + octets;
        }
        else
        {
            int l0 = encoded[1] & 0xFF;
            // Below 192 this octet is the length. From 192 to 223 it starts a two-octet length:
            // octets 200 and 10 give ((200-192)<<8)+10+192 = 2250. Otherwise the next four octets
            // hold the length.
            if (l0 < 192) { length = l0; at = 2; }
            else if (l0 < 224) { length = ((l0 - 192) << 8) + (encoded[2] & 0xFF) + 192; at = 3; }
            else { length = ((encoded[2] & 0xFF) << 24) | ((encoded[3] & 0xFF) << 16) | ((encoded[4] & 0xFF) << 8) | (encoded[5] & 0xFF); at = 6; }
        }
        body = Arrays.copyOfRange(encoded, at, at + length);
        parsed = false;
    }

    /** The packet with its header. */
    public byte[] getEncoded()
    {
        if (body == null)
        {
            DataBuffer content = new DataBuffer();
            writeBody(content);
            body = content.toByteArray();
        }
        DataBuffer out = new DataBuffer();
        // A loaded old-format body under 256 bytes keeps the old format with a one-octet length;
        // other bodies use the new format, with one length octet below 192 and the 0xFF five-octet
        // form from 192 on.
        if (oldFormat && body.length < 256)
            out.add(new byte[] {(byte) (0x80 | (tag << 2)), (byte) body.length}, 2);
        else if (body.length < 192)
            out.add(new byte[] {(byte) (0xC0 | tag), (byte) body.length}, 2);
        else
            out.add(new byte[] {(byte) (0xC0 | tag), (byte) 0xFF, (byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8),
                (byte) body.length}, 6);
        out.add(body, body.length);
        return out.toByteArray();
    }

    protected void ensureParsed()
    {
        if (!parsed)
        {
            parsed = true;
            position = 0;
            parseBody();
        }
    }

    protected void markModified()
    {
        // The body is parsed before it is dropped; otherwise its values would be lost.
        ensureParsed();
        body = null;
    }

    protected int readNumber(int octets)
    {
        int value = 0;
        for (int i = 0; i < octets; i++)
            value = (value << 8) | (body[position++] & 0xFF);
        return value;
    }

    /** Reads an 8-byte key ID. */
    protected void readBytes(DataBuffer target)
    {
        target.add(Arrays.copyOfRange(body, position, position + 8), 8);
        position += 8;
    }

    protected void writeNumber(DataBuffer target, int value, int octets)
    {
        byte[] bytes = new byte[octets];
        for (int i = 0; i < octets; i++)
            bytes[i] = (byte) (value >>> (8 * (octets - 1 - i)));
        target.add(bytes, octets);
    }

    protected void writeBytes(DataBuffer target, byte[] bytes, int count)
    {
        target.add(bytes, count);
    }

    protected abstract void writeBody(DataBuffer target) throws ProtocolException;

    protected abstract void parseBody() throws ProtocolException;

    @Override
    public String toString()
    {
        description.clear();
        description.append("Packet ").append(tag);
        return description.text();
    }
}
