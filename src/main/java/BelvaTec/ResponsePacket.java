/*
 * Writes a header field, a body field and the type code byte together as one block. Reading takes
 * the header and then the body back from a byte array.
 */
package BelvaTec;

class ResponsePacket extends BaseMessage
{
    HeaderField header;
    BodyField payload;
    
    public ResponsePacket() {
        this.header = new HeaderField();
        this.payload = new BodyField();
        this.typeCode = 48;
    }
    
    @Override
    public void write(final ByteWriter w) throws ProtocolException {
        // The packet is built in a separate ByteWriter and passed to w in a single writeBytes
        // call. The type code byte comes after the payload, not before it.
        final ByteWriter pb = new ByteWriter();
        this.header.write(pb);
        this.payload.write(pb);
        pb.writeByte(this.typeCode);
        w.writeBytes(pb.toByteArray());
    }
    
    @Override
    protected int read(final byte[] buf, final int idx) {
        int p = this.header.read(buf, idx);
        // An incomplete header returns the offset reached, without reading the body.
        if (!this.header.complete) {
            return p;
        }
        p = this.payload.read(buf, p);
        if (!this.payload.complete) {
            return p;
        }
        // Any bytes after the body go to readRemaining, starting at the offset where the body
        // ended.
        return this.readRemaining(buf, p);
    }
}
