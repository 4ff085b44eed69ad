/*
 * Checks QUIC variable-length integers, single frames, HTTP/3 settings and long-header packets
 * against fixed byte forms. Each writer writes into a Buffer. Readers take a Buffer positioned
 * after the frame type byte, which the caller has already consumed. Packet read and write take a
 * LengthSpec that chooses between an explicit length field and a payload running to the end.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class QuicFramesTest
{
    /**
     * Writes one segment, type byte included, into a fresh buffer.
     */
    private static byte[] written(Segment segment)
    {
        Buffer buffer = new Buffer();
        segment.writeTo(buffer);
        return buffer.toByteArray();
    }

    @Test
    void readsAndWritesTheRfcVariableLengthIntegers()
    {
        // The top two bits of the first byte give the encoded size of 1, 2, 4 or 8 bytes. For
        // example, 7bbd has bits 01, so two bytes, with value 0x3bbd = 15293.
        long[] values = {151288809941952652L, 494878333L, 15293L, 37L};
        String[] forms = {"c2197c5eff14e88c", "9d7f3e7d", "7bbd", "25"};
        for (int i = 0; i < values.length; i++)
        {
            assertEquals(values[i], new Buffer(hex(forms[i])).readVarInt());
            Buffer buffer = new Buffer();
            buffer.writeVarInt(values[i]);
            assertArrayEquals(hex(forms[i]), buffer.toByteArray());
        }
        // Reading accepts this two-byte form of 37, while writing gives the one-byte 25.
        assertEquals(37, new Buffer(hex("4025")).readVarInt());
    }

    @Test
    void writesAndReadsBackEachFrame()
    {
        assertArrayEquals(hex("1e"), written(new HandshakeDoneEvent()));

        MaxStreamsFrame streams = new MaxStreamsFrame();
        streams.maxStreams = 100;
        // Type 0x12, then 100 as the two-byte 4064, since it exceeds the one-byte limit of 63.
        assertArrayEquals(hex("124064"), written(streams));
        MaxStreamsFrame streamsRead = new MaxStreamsFrame();
        streamsRead.readFrom(new Buffer(hex("4064")));
        assertEquals(100, streamsRead.maxStreams);

        // Type 0x11, stream 4 as 04, and 65536 in the four-byte form 80010000.
        assertArrayEquals(hex("110480010000"), written(new MaxStreamDataFrame(4, 65536)));
        MaxStreamDataFrame dataRead = new MaxStreamDataFrame();
        dataRead.readFrom(new Buffer(hex("0480010000")));
        assertEquals(4, dataRead.streamId);
        assertEquals(65536, dataRead.maxStreamData);

        assertArrayEquals(hex("000000"), written(new PaddingSegment(3)));
        Buffer padded = new Buffer(hex("00000001"));
        PaddingSegment padding = new PaddingSegment();
        // Counts zero bytes and stops before the first non-zero one, leaving the position at 3.
        padding.readFrom(padded);
        assertEquals(3, padding.length);
        assertEquals(3, padded.getPosition());
    }

    @Test
    void encodesTheDefaultSettingsAndDecodesEveryPair()
    {
        Http3Settings settings = new Http3Settings();
        settings.encode();
        // The default settings write a single pair, identifier 07 with value 10.
        assertArrayEquals(hex("070a"), settings.payload);

        settings.setPayload(hex("0644000705"));
        settings.decode();
        // 4400 is the two-byte varint form of 1024, under identifier 06.
        assertEquals(1024, settings.getMaxFieldSectionSize());
        assertEquals(5, settings.getQpackMaxBlockedStreams());
    }

    @Test
    void writesAndReadsBackLongHeaderPackets()
    {
        InitialPacket initial = new InitialPacket();
        initial.destinationId = hex("8394c8f03e515708");
        initial.setToken(hex("abcd"));
        initial.packetNumber = 2;
        initial.payload = hex("1e");
        Buffer buffer = new Buffer();
        initial.write(buffer, new LengthSpec(LengthSpec.WITH_LENGTH, null));
        // The bytes are: first byte c0, version 00000001, 8-byte destination id, empty source id,
        // token length 2 and its token, length 02 covering the packet number and payload, packet
        // number 02, and payload 1e. That is 21 bytes in all.
        assertArrayEquals(hex("c000000001088394c8f03e5157080002abcd02021e"), buffer.toByteArray());
        assertEquals(21, initial.length);

        InitialPacket initialRead = new InitialPacket();
        initialRead.read(new Buffer(buffer.toByteArray()), new LengthSpec(LengthSpec.WITH_LENGTH, null));
        assertEquals(initial.toString(), initialRead.toString());

        HandshakePacket handshake = new HandshakePacket();
        handshake.packetNumber = 300;
        buffer = new Buffer();
        handshake.write(buffer, new LengthSpec(LengthSpec.WITH_LENGTH, hex("1e")));
        // 300 needs two bytes (012c), which the low bits of the first byte record. The length 03
        // covers them plus the one payload byte, which here comes from LengthSpec.
        assertArrayEquals(hex("e1000000010000" + "03012c1e"), buffer.toByteArray());
        HandshakePacket handshakeRead = new HandshakePacket();
        handshakeRead.read(new Buffer(buffer.toByteArray()), new LengthSpec(LengthSpec.WITH_LENGTH, null));
        assertEquals(300, handshakeRead.packetNumber);
        assertArrayEquals(hex("1e"), handshakeRead.payload);

        ZeroRttPacket zeroRtt = new ZeroRttPacket();
        zeroRtt.payload = hex("0000");
        buffer = new Buffer();
        zeroRtt.write(buffer, new LengthSpec(LengthSpec.TO_END, null));
        // TO_END writes no length field, so after the one-byte packet number the payload simply
        // runs to the end.
        assertArrayEquals(hex("d0000000010000000000"), buffer.toByteArray());
        ZeroRttPacket zeroRttRead = new ZeroRttPacket();
        zeroRttRead.read(new Buffer(buffer.toByteArray()), new LengthSpec(LengthSpec.TO_END, null));
        assertArrayEquals(hex("0000"), zeroRttRead.payload);
    }

    @Test
    void rejectsTruncatedInput()
    {
        // Prefix bits 10 ask for four bytes, but only two are present.
        assertThrows(ProtocolException.class, () -> new Buffer(hex("8001")).readVarInt());
        InitialPacket packet = new InitialPacket();
        // The destination id claims eight bytes, but only two follow.
        assertThrows(ProtocolException.class, () -> packet.read(new Buffer(hex("c000000001088394")), new LengthSpec(LengthSpec.WITH_LENGTH, null)));
    }
}
