package BelvaTec;

/**
 * A QUIC long-header packet (RFC 9000 section 17.2), unprotected: the first byte (form, fixed
 * bit, type and the packet number length), version, destination and source connection ids; the
 * subclass's own fields; then the Length, the packet number and the payload.
 */
public abstract class PacketBase
{
    /** The first byte's form, fixed bit and type; the low bits come from getFlags. */
    protected int packetType;
    protected long packetNumber;
    /** The bytes the packet took in the buffer. */
    protected int length;
    protected int version = 1;
    protected byte[] destinationId = ConnectionComponent.EMPTY_BYTES;
    protected byte[] sourceId = ConnectionComponent.EMPTY_BYTES;
    protected byte[] payload = ConnectionComponent.EMPTY_BYTES;

    /** The packet number space: 0 Initial, 1 Handshake, 2 application data. */
    public int getPacketType()
    {
        return 0;
    }

    /** The first byte's low bits: the packet number's length less one, in as few bytes as hold it. */
    public int getFlags()
    {
        // Example: packet number 300 is at least 256 and below 65536, so this gives 1, meaning a
        // two-byte number.
        return packetNumber < 1 << 8 ? 0 : packetNumber < 1 << 16 ? 1 : packetNumber < 1 << 24 ? 2 : 3;
    }

    public abstract void write(Buffer buffer, LengthSpec lengthSpec);

    public abstract void read(Buffer buffer, LengthSpec lengthSpec);

    protected void writeHeader(Buffer buffer)
    {
        // The low two bits carry the packet number length less one. finishWrite reads them back
        // from the byte at start.
        buffer.writeByte(packetType | getFlags());
        buffer.writeInt(version);
        buffer.writeByte(destinationId.length);
        buffer.writeBytes(destinationId);
        buffer.writeByte(sourceId.length);
        buffer.writeBytes(sourceId);
    }

    protected void readHeader(Buffer buffer)
    {
        // Only the high nibble is kept as the type; finishRead reads the low bits again from the
        // buffer.
        packetType = buffer.readByte() & 0xf0;
        version = buffer.readInt();
        // Each connection id is preceded by a one-byte length.
        destinationId = buffer.readBytes(buffer.readByte());
        sourceId = buffer.readBytes(buffer.readByte());
    }

    /** Writes the Length (unless mode is TO_END), the packet number and the payload. */
    protected void finishWrite(Buffer buffer, int start, int mode)
    {
        // The number length comes from the first byte already written. writeHeader must therefore
        // run first, and start must point at that byte.
        int numberLength = (buffer.getByte(start) & 3) + 1;
        if (mode == LengthSpec.WITH_LENGTH)
            buffer.writeVarInt(numberLength + payload.length);
        // The number goes out big-endian, high byte first, truncated to numberLength bytes.
        for (int i = numberLength - 1; i >= 0; i--)
            buffer.writeByte((int) (packetNumber >>> (8 * i)));
        buffer.writeBytes(payload);
    }

    protected void finishRead(Buffer buffer, int start, int mode)
    {
        int numberLength = (buffer.getByte(start) & 3) + 1;
        // Without a Length field, the packet runs to the buffer's limit.
        long size = mode == LengthSpec.WITH_LENGTH ? buffer.readVarInt() : buffer.getLimit() - buffer.getPosition();
        if (size < numberLength)
            throw new ProtocolException("Packet length " + size + " is shorter than its packet number.");
        packetNumber = 0;
        for (int i = 0; i < numberLength; i++)
            packetNumber = (packetNumber << 8) | buffer.readByte();
        // Whatever the Length holds past the packet number is payload.
        payload = buffer.readBytes((int) size - numberLength);
    }

    protected void writeBody(Buffer buffer, int start, byte[] payload)
    {
        this.payload = payload;
        finishWrite(buffer, start, LengthSpec.WITH_LENGTH);
    }

    /** Reads the rest of the packet; unprotected packets need no keys. */
    protected void readBody(Buffer buffer, int start, byte[] keyData)
    {
        finishRead(buffer, start, LengthSpec.WITH_LENGTH);
    }

    protected void appendHeader(StringBuilder sb)
    {
        sb.append("Version(").append(version).append("), DCID(").append(ByteUtil.toHex(destinationId))
            .append("), SCID(").append(ByteUtil.toHex(sourceId)).append(")");
    }

    protected void appendBody(StringBuilder sb)
    {
        sb.append(", Length(").append(length).append("), Payload(").append(ByteUtil.toHex(payload)).append(")");
    }
}
