/*
 * Holds a header that readHeader fills field by field from a PacketReader. Id bytes, decoded
 * entries and attribute bytes are kept in containers created by the constructor.
 */
package BelvaTec;

class StreamHeader {

    public int length;

    public int count;

    public int flags;

    public int mode;

    public int level;

    public int checksum;

    public int offset;

    public Accumulator ids;

    public EntryList entries;

    public ByteBuffer2 attributes;

    public StreamHeader(){
        this.ids = new Accumulator();
        this.entries = new EntryList();
        this.attributes = new ByteBuffer2();
        this.length = 0;
        this.count = 0;
        this.flags = 0;
        this.mode = 0;
        this.level = 0;
        this.checksum = 0;
        this.offset = 0;
    }

    public void readHeader(int format, PacketReader reader) {
        this.length = reader.readInt();
        // This position is just after the length field, so length - (position - start) gives the
        // bytes still left for the checksum test.
        final int start = reader.position();
        this.count = reader.readShort();
        this.ids.append(reader.readBytes(reader.readShort()));
        // Each entry is a short length followed by that many bytes, passed to EntryDecoder. Count
        // gives how many entries there are.
        for (int i = 0; i < this.count; ++i)
            this.entries.add(EntryDecoder.decode(reader.readBytes(reader.readShort())));
        // Format 1 has no flags field, so flags keeps its earlier value, which is 0 on a new
        // instance.
        if (format != 1)
            this.flags = reader.readInt();
        this.mode = reader.readInt();
        this.level = reader.readLevel();
        this.offset = reader.readShort();
        final short attributeLength = reader.readShort();
        this.attributes.set(reader.readBytes(attributeLength), attributeLength);
        // The checksum is only present when at least four bytes remain
        if (this.length - reader.position() + start >= 4)
            this.checksum = reader.readInt();
    }
}
