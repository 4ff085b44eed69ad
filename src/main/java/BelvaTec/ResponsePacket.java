package BelvaTec;

/**
 * Response message with a header and a body; tag 48 is set on construction.
 */
class ResponsePacket extends BaseMessage
{
    PacketHeader header;
    PacketBody payload;
    
    public ResponsePacket() {
        this.header = new PacketHeader();
        this.payload = new PacketBody();
        this.tag = 48;
    }
    
    @Override
    public void writeTo(final ByteWriter w) throws ProtocolException {
        final ByteWriter pb = new ByteWriter();
        this.header.writeTo(pb);
        this.payload.writeTo(pb);
        pb.writeTag(this.tag);
        w.write(pb.toByteArray());
    }
    
    @Override
    protected int decodeFrom(final byte[] buf, final int idx) {
        int p = this.header.decode(buf, idx);
        // A partial header or body returns the index reached without finishing the decode.
        if (!this.header.decoded) {
            return p;
        }
        p = this.payload.decode(buf, p);
        if (!this.payload.decoded) {
            return p;
        }
        return this.finishDecode(buf, p);
    }
}
