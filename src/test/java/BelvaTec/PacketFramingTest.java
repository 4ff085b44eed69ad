/*
 * Frames messages with a four-byte header and reads them back: from a socket pair, from a partial
 * buffer, and from a deflated stream header. message() serialises a PacketMessage through
 * ByteWriter and wraps it in PacketBuffer. PacketStream loops written bytes over loopback sockets
 * and splits them into packets again. PacketMessage.read and ResponsePacket.read return the array
 * offset where they stopped.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

class PacketFramingTest
{
    /**
     * Builds the full framed bytes: header, body fields, then the trailing type byte that the
     * message writes.
     */
    private static byte[] message(String header, String body)
    {
        PacketMessage message = new PacketMessage();
        message.header.value = header.getBytes(StandardCharsets.US_ASCII);
        message.body.value = body.getBytes(StandardCharsets.US_ASCII);
        ByteWriter writer = new ByteWriter();
        message.write(writer);
        PacketBuffer framed = new PacketBuffer(true);
        framed.writeBytes(writer.toByteArray());
        framed.writeHeader();
        return framed.getBytes();
    }

    private static Packet next(PacketStream stream) throws Exception
    {
        // readPacket returns null until a whole packet has arrived. This polls up to 200 times at
        // 25 ms, about five seconds, and then gives null.
        for (int i = 0; i < 200; i++, Thread.sleep(25))
        {
            Packet packet = stream.readPacket();
            if (packet != null)
                return packet;
        }
        return null;
    }

    @Test
    void framesTypedMessagesOnAStreamAndReadsThemBack() throws Exception
    {
        byte[] first = message("H1", "first body");
        byte[] second = message("H2", "second");
        // Total 0x17 = 23 = 4 header bytes + 19: a two-byte header length 2, "H1", a four-byte
        // body length 10, "first body", then the type byte 0x30.
        assertEquals("10000017" + "000248310000000a666972737420626f6479" + "30", DrdaTestSupport.hex(first));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket accepted = server.accept())
        {
            // Reads from the accepted socket and writes to the client socket, so whatever the
            // stream writes comes back to its own reader.
            PacketStream stream = new PacketStream(new Channel(accepted.getInputStream(), client.getOutputStream()));
            // Nothing has been written yet, so there is no packet.
            assertNull(stream.readPacket());
            ByteArrayOutputStream both = new ByteArrayOutputStream();
            both.write(first);
            both.write(second);
            // Both messages go out in one write; readPacket has to split them by the length in
            // each header.
            stream.write(both.toByteArray(), 0, both.size());

            Packet packet = next(stream);
            assertEquals(0x10, packet.type);
            assertArrayEquals(first, packet.data);
            PacketMessage read = new PacketMessage();
            // Reading starts after the four header bytes and ends at offset 23, the end of the
            // packet including the type byte.
            assertEquals(first.length, read.read(packet.data, 4));
            assertTrue(read.complete);
            assertEquals("first body", new String(read.body.value, StandardCharsets.US_ASCII));

            ResponsePacket response = new ResponsePacket();
            assertEquals(second.length, response.read(next(stream).data, 4));
            assertEquals("H2", new String(response.header.value, StandardCharsets.US_ASCII));
            assertEquals("second", new String(response.payload.value, StandardCharsets.US_ASCII));
        }
    }

    @Test
    void waitsForTheRestOfAMessageAndRejectsAnotherType()
    {
        byte[] framed = message("H", "body");
        PacketMessage partial = new PacketMessage();
        // Only ten bytes are given. Reading passes the two-byte length and "H", reaching offset 4
        // + 2 + 1 = 7, then stops because the four-byte body length is incomplete.
        assertEquals(7, partial.read(ByteUtil.subArray(framed, 0, 10), 4));
        assertFalse(partial.complete);

        // Replaces the trailing 0x30 type byte with 0x31, which read rejects.
        framed[framed.length - 1] = 0x31;
        assertThrows(ProtocolException.class, () -> new PacketMessage().read(framed, 4));
    }

    @Test
    void readsACompressedStreamHeader() throws Exception
    {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(compressed)))
        {
            // Big-endian fields in the order readHeader takes them; 2 and 5 precede "id" and
            // "entry", matching their lengths.
            out.writeInt(27);
            out.writeShort(1);
            out.writeShort(2);
            out.writeBytes("id");
            out.writeShort(5);
            out.writeBytes("entry");
            out.writeInt(3);
            out.write(9);
            out.writeShort(4);
            out.writeShort(0);
            out.writeInt(0x12345678);
        }
        PacketReader[] attached = new PacketReader[1];
        // The constructor hands the reader itself to the callback, as the next assertion shows.
        PacketStreamReader reader = new PacketStreamReader(new ByteArrayInputStream(compressed.toByteArray()), r -> attached[0] = r, 1, 16, true);
        assertEquals(reader, attached[0]);
        reader.process();
        StreamHeader header = new StreamHeader();
        header.readHeader(1, reader);
        assertEquals("id", header.ids.toString());
        assertEquals(List.of("entry"), header.entries);
        assertEquals(3, header.mode);
        assertEquals(9, header.level);
        assertEquals(4, header.offset);
        assertEquals(0x12345678, header.checksum);
    }
}
