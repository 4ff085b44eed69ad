/*
 * Packet type for 0-RTT. Read and write each handle the header and then the base class's finishing
 * step, and record in length how many buffer bytes the packet took. toString labels the packet and
 * adds its packet number.
 */
package BelvaTec;

class ZeroRttPacket extends PacketBase {
    public ZeroRttPacket() {
        packetType = 208;
    }

    @Override
    public int getPacketType() {
        return 2;
    }

    @Override
    public void write(Buffer buffer, LengthSpec lengthSpec) {
        // length covers everything from the starting position through the finished packet,
        // header included.
        int start = buffer.getPosition();
        writeHeader(buffer);
        finishWrite(buffer, start, lengthSpec.getWriteMode());
        length = buffer.getPosition() - start;
    }

    @Override
    public void read(Buffer buffer, LengthSpec lengthSpec) {
        int start = buffer.getPosition();
        readHeader(buffer);
        finishRead(buffer, start, lengthSpec.getReadMode());
        // Mirrors write: a read that starts at position 10 and ends at 42 sets length to 32.
        length = buffer.getPosition() - start;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[0-RTT      ] ");
        appendHeader(builder);
        builder.append(", PkNum(" + packetNumber + ")");
        appendBody(builder);
        return builder.toString();
    }
}
