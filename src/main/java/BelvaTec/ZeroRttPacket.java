package BelvaTec;

class ZeroRttPacket extends PacketBase {
    public ZeroRttPacket() {
        // Fixed first header byte used for this packet type when written.
        firstByte = 208;
    }

    @Override
    public int getPacketType() {
        return 2;
    }

    @Override
    public void writeTo(Buffer buffer, LengthSpec lengthSpec) {
        // encodedSize covers everything from the starting position through the finished packet,
        // header included.
        int start = buffer.position();
        writeHeader(buffer);
        finishWrite(buffer, start, lengthSpec.forWrite());
        encodedSize = buffer.position() - start;
    }

    @Override
    public void readFrom(Buffer buffer, LengthSpec lengthSpec) {
        int start = buffer.position();
        readHeader(buffer);
        finishRead(buffer, start, lengthSpec.forRead());
        encodedSize = buffer.position() - start;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Label padded to line up with the other packet types in logs.
        builder.append("[0-RTT      ] ");
        appendHeader(builder);
        builder.append(", PkNum(" + packetNumber + ")");
        appendDetails(builder);
        return builder.toString();
    }
}
