/*
 * Checks the OFTP start-session record and the OFTP server settings. The first test writes the
 * record through ConnectionParams into a PacketBuffer that adds a stream transmission header, then
 * parses a variant of it back. The second checks the size errors. The last starts listening on a
 * loopback port and follows the connect, per-connection setting and disconnect events that Events
 * collects.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class OftpTest
{
    /**
     * Sixty-one fixed-width ASCII characters ending in a carriage return. The last thirteen are
     * four reserved spaces, eight blank user-data characters and the return.
     */
    private static final String RECORD = "X5O0013000000TEST          SECRET  04096BNYN064Y            \r";

    @Test
    void writesTheStartSessionRecordInItsTransmissionHeaderAndParsesItBack()
    {
        ConnectionParams params = new ConnectionParams();
        params.setRemoteSsid("O0013000000TEST");
        params.setRemotePassword("SECRET");
        params.setProtocolVersion(3);
        params.setFlagH(true);
        params.setCredit(64);
        params.setBufferSize(4096);
        PacketBuffer buffer = new PacketBuffer(true);
        params.writeTo(buffer);
        // writeHeader fills the four-byte header from the bytes already written, so it has to
        // follow writeTo.
        buffer.writeHeader();
        // The payload length leaves out the header. The header byte 0x10 is followed by the
        // three-byte length 0x000041 = 65 = 61 + 4, which does count the header.
        assertEquals(61, buffer.getPayloadLength());
        assertEquals("10000041" + DrdaTestSupport.hex(RECORD.getBytes(StandardCharsets.US_ASCII)), DrdaTestSupport.hex(buffer.getBytes()));

        // Puts "ABC" plus five spaces into the user-data field after the four reserved spaces.
        // getUserData returns it without the trailing spaces.
        byte[] withUserData = RECORD.replace("Y            \r", "Y    ABC     \r").getBytes(StandardCharsets.US_ASCII);
        ConnectionParams parsed = new ConnectionParams();
        parsed.parse(withUserData, 0);
        assertEquals("O0013000000TEST", parsed.getRemoteSsid());
        assertEquals("SECRET", parsed.getRemotePassword());
        assertEquals(3, parsed.getVersionIndex());
        assertEquals(4096, parsed.getBufferSize());
        assertEquals(0, parsed.getSendReceiveCode());
        assertEquals(64, parsed.getCredit());
        assertTrue(parsed.isExtended());
        assertEquals("ABC", parsed.getUserData());
    }

    @Test
    void rejectsALongSsidAndAShortRecord()
    {
        ConnectionParams params = new ConnectionParams();
        params.setRemoteSsid("O0013000000TEST12345678901");
        // The SSID is twenty-six characters, one over the limit, so writeTo throws before writing
        // anything.
        ProtocolException tooLong = assertThrows(ProtocolException.class, () -> params.writeTo(new PacketBuffer(false)));
        assertEquals(202, tooLong.getCode());
        assertEquals("Remote SSID code is too long.  Must be no larger than 25 characters.", tooLong.getMessage());

        byte[] shortRecord = RECORD.substring(0, 40).getBytes(StandardCharsets.US_ASCII);
        // Only forty characters are given. parse reads fixed offsets without a length check, so
        // the shortage surfaces as IndexOutOfBoundsException, not ProtocolException.
        assertThrows(IndexOutOfBoundsException.class, () -> new ConnectionParams().parse(shortRecord, 0));
    }

    /** Records each server event as one line. */
    static class Events implements Listener
    {
        /**
         * A blocking queue lets callbacks from any thread hand their lines to the test thread.
         */
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

        public void onConnectionRequest(String address, int port, boolean[] accept) { lines.add("request " + address); }
        public void onConnected(String id, int code, String description) { lines.add("connected " + id); }
        public void onDisconnected(String id, int code, String description) { lines.add("disconnected " + id); }
        public void onError(String id, int code, String description) { lines.add("error " + code); }
        public void onReadyToSend(String id) { }
        public void onFileReceived(String id, String a, String b, int c, int[] d, boolean[] e, int[] f, String[] g) { }
        public void onFileSent(String id, String a, String b, String c, String d, boolean[] e, String[] f, boolean[] g, int[] h, String[] i) { }
        public void onRecord(String id, int a, String b, String c, String d, String e, String f, int g, String h, long i, String j, boolean[] k) { }
        public void onData(String id, int a, byte[] b, int c, String d) { }
        public void onDetail(String id, int a, String b, String c) { }
        public void onRecipients(String id, int a, String[] b, String c, String d, String e, String f) { }
        public void onTransfer(String id, int a, String b, String c, String d, String e, String f, long g, byte[] h) { }
        public void onEnd(String id, String a, int b) { }
        public void onFileDetails(String id, String a, String b, String c, String d, String e, int f, String g, String[] h, String i, int j) { }

        String next() throws InterruptedException
        {
            // Waits at most ten seconds and returns null on timeout, so a missing event fails the
            // assertion instead of hanging the test.
            return lines.poll(10, TimeUnit.SECONDS);
        }
    }

    private static String setting(ServerSettings server, String name, String target, String value)
    {
        return server.getProperty(new PropertyAccessor(name, target, value));
    }

    @Test
    void keepsSettingsAndReportsSessionsOfTheStandInEngine() throws Exception
    {
        Events events = new Events();
        ServerSettings server = new ServerSettings(events, null);
        assertEquals(3305, server.getLocalPort());
        // Listening is refused with 672 while the settings are untouched. It succeeds at the later
        // call, once a server SSID and port 0 are set.
        assertEquals(672, assertThrows(ProtocolException.class, () -> server.setListening(true)).getCode());
        // "3" is refused for the receipt hash algorithm with 682, and an unknown setting name
        // gives 101.
        assertEquals(682, assertThrows(ProtocolException.class, () -> setting(server, "DefaultReceiptHashAlgorithm", "", "3")).getCode());
        assertEquals(101, assertThrows(ProtocolException.class, () -> setting(server, "NoSuchSetting", "", null)).getCode());
        setting(server, "FriendlyLogFormat", "", "false");
        // The boolean stored as "false" reads back capitalised.
        assertEquals("False", setting(server, "FriendlyLogFormat", "", null));

        server.setServerSsid("SERVER");
        // Port 0 lets the system choose, and getLocalPort then reports the bound port that the
        // client uses.
        server.setLocalPort(0);
        server.setListening(true);
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()))
        {
            // The server names a connection by the client's address and port. That id is the
            // target for per-connection settings.
            String id = InetAddress.getLoopbackAddress().getHostAddress() + ":" + client.getLocalPort();
            assertEquals(List.of("request 127.0.0.1", "connected " + id), List.of(events.next(), events.next()));
            // The per-connection SSID reflects the value set on the server.
            assertEquals("SERVER", setting(server, "ServerSSIDCode", id, null));
            setting(server, "ConnectionType", id, "2");
            assertEquals("2", setting(server, "ConnectionType", id, null));
            setting(server, "CreditCount", id, "7");
            assertEquals("7", setting(server, "CreditCount", id, null));
            client.close();
            assertEquals("disconnected " + id, events.next());
        }
        finally
        {
            // Stops the listener even when an assertion above fails.
            server.setListening(false);
        }
    }
}
