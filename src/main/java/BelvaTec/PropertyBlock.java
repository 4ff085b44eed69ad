package BelvaTec;

import java.nio.charset.StandardCharsets;

/**
 * A block of message properties: a header (format, flags, priority, and the 4-byte length of
 * the contents, set by encode) and the contents. Built with the format, or parsed from bytes,
 * whose contents are then read in order from rewind.
 */
public class PropertyBlock
{
    /**
     * Format, flags and priority take one byte each, followed by the 4-byte length: 1 + 1 + 1 + 4
     * = 7.
     */
    private static final int HEADER = 7;
    /**
     * Flag bits: bit 0 marks encryption and bit 1 marks a transaction.
     */
    private static final int ENCRYPTED = 1;
    private static final int TRANSACTIONAL = 2;

    private final ByteBuffer2 contents = new ByteBuffer2();
    private Buffer data;
    private int format;
    private int flags;
    private int priority;
    /**
     * The length stays -1 until encode or a parsed header sets it.
     */
    private int length = -1;
    private int checksum;

    /** A block to build, in the given format. */
    public PropertyBlock(int format)
    {
        this.format = format;
    }

    /** A block to read. */
    public PropertyBlock(byte[] data)
    {
        // Bytes shorter than the header cannot be parsed.
        if (data.length < HEADER)
            throw new ProtocolException("Message properties of " + data.length + " bytes have no header.");
        this.data = new Buffer(data);
        format = this.data.readByte();
        flags = this.data.readByte();
        priority = this.data.readByte();
        // After the header, the position is at HEADER, where the contents start.
        length = this.data.readInt();
    }

    public int getFormat() { return format; }

    /** The length of the contents, or -1 until encoded. */
    public int getLength() { return length; }

    /**
     * data is null in a block that was built, so getPosition, rewind and the reads apply only to
     * parsed blocks.
     */
    public int getPosition() { return data.getPosition(); }

    public void rewind() { data.setPosition(HEADER); }

    public void setChecksum(int checksum) { this.checksum = checksum; }

    public void setPriority(int priority) { this.priority = priority; }

    /**
     * Sets or clears only the encryption bit, and other flags keep their values.
     */
    public void setEncrypted(boolean encrypted) { flags = encrypted ? flags | ENCRYPTED : flags & ~ENCRYPTED; }

    public void setTransactional(boolean transactional) { flags = transactional ? flags | TRANSACTIONAL : flags & ~TRANSACTIONAL; }

    public boolean hasEncryptionFlag() { return (flags & ENCRYPTED) != 0; }

    public boolean hasTransactionFlag() { return (flags & TRANSACTIONAL) != 0; }

    public void append(byte[] bytes)
    {
        contents.append(bytes == null ? ConnectionComponent.EMPTY_BYTES : bytes);
    }

    /** Writes the label: a 2-byte length and UTF-8. */
    public void setLabel(String label)
    {
        byte[] text = label.getBytes(StandardCharsets.UTF_8);
        // The length is written high byte first and keeps only its low 16 bits, so a label must be
        // at most 65535 UTF-8 bytes.
        append(new byte[] {(byte) (text.length >>> 8), (byte) text.length});
        append(text);
    }

    public void writeChecksumField(int checksum)
    {
        // Only the low 16 bits of the checksum are written, high byte first; 0x12345 becomes 0x23
        // 0x45.
        append(new byte[] {(byte) (checksum >>> 8), (byte) checksum});
    }

    /** The header and contents; the length is fixed on the first call. */
    public byte[] encode()
    {
        byte[] body = contents.toByteArray();
        // Once set, the length stays fixed, so appends after the first encode are written but not
        // counted.
        if (length < 0)
            length = body.length;
        Buffer writer = new Buffer();
        writer.writeByte(format);
        writer.writeByte(flags);
        writer.writeByte(priority);
        writer.writeInt(length);
        writer.writeBytes(body);
        return writer.toByteArray();
    }

    public byte[] readBytes(int count)
    {
        return data.readBytes(count);
    }

    public int readShort()
    {
        return ByteUtil.readInt(readBytes(2), 0, 2);
    }

    public int readInt()
    {
        return data.readInt();
    }

    public String readString()
    {
        // This reads the form setLabel writes: a 2-byte length, then that many UTF-8 bytes.
        return new String(readBytes(readShort()), StandardCharsets.UTF_8);
    }
}
