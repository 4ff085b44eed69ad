package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class MllpMxTest
{
    private static final byte[] ACK = {0x0B, 0x06, 0x1C, 0x0D};

    /** Keeps each message received whole, and every error. */
    static class Messages implements MllpListener
    {
        final List<String> received = Collections.synchronizedList(new ArrayList<>());
        final List<String> errors = Collections.synchronizedList(new ArrayList<>());
        private final ByteArrayOutputStream current = new ByteArrayOutputStream();

        public void onError(String id, int code, String message) { errors.add(code + " " + message); }
        public void onAcknowledgement(String id, boolean positive) { }
        public void onMessageStart(String id) { current.reset(); }
        public void onDataReceived(String id, long count, byte[] data) { current.write(data, 0, data.length); }
        public void onMessageEnd(String id) { received.add(current.toString(StandardCharsets.US_ASCII)); }
        public void onAcceptMessage(String id, boolean[] accepted) { }
    }

    private static byte[] frame(String message)
    {
        return ("\u000b" + message + "\u001c\r").getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] read(InputStream in, int count) throws Exception
    {
        return in.readNBytes(count);
    }

    @Test
    void receivesTwoMessagesInOneWriteAndOneSplitAcrossWritesWithAcks() throws Exception
    {
        Messages listener = new Messages();
        try (MllpServer server = new MllpServer(listener, 0, true);
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()))
        {
            client.setSoTimeout(10000);
            OutputStream out = client.getOutputStream();
            InputStream in = client.getInputStream();
            ByteArrayOutputStream both = new ByteArrayOutputStream();
            both.write(frame("MSH|1"));
            both.write(frame("MSH|2"));
            out.write(both.toByteArray());
            assertArrayEquals(ACK, read(in, 4));
            assertArrayEquals(ACK, read(in, 4));

            byte[] split = frame("MSH|3");
            for (int[] part : new int[][] {{0, 3}, {3, 7}, {7, 8}})
            {
                out.write(split, part[0], part[1] - part[0]);
                out.flush();
                Thread.sleep(100);
            }
            assertArrayEquals(ACK, read(in, 4));
        }
        assertEquals(List.of("MSH|1", "MSH|2", "MSH|3"), listener.received);
        assertEquals(List.of(), listener.errors);
    }

    /** The MX records and codes a resolver reports. */
    static class Answers implements MxListener
    {
        final List<String> records = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch count;

        Answers(int expected) { count = new CountDownLatch(expected); }

        public void onResponse(int id, String domain, String server, int preference, int ttl, int code, String status, boolean async)
        {
            records.add(code + " " + preference + " " + server + " " + status);
            count.countDown();
        }

        public void onError(int code, String message) { records.add("error " + code + " " + message); }
    }

    private static Process startDnsmasq(int port) throws Exception
    {
        String dnsmasq = new File("/usr/sbin/dnsmasq").exists() ? "/usr/sbin/dnsmasq" : "dnsmasq";
        Process process = new ProcessBuilder(dnsmasq, "--no-daemon", "--port=" + port, "--listen-address=127.0.0.1",
            "--bind-interfaces", "--no-resolv", "--no-hosts", "--conf-file=/dev/null", "--pid-file=",
            "--mx-host=example.test,mx2.example.test,20", "--mx-host=example.test,mx1.example.test,10",
            "--host-record=plain.test,127.0.0.2", "--local=/test/").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            try (DatagramSocket probe = new DatagramSocket(port, InetAddress.getByName("127.0.0.1")))
            {
                assertTrue(process.isAlive(), "dnsmasq ended");
            }
            catch (BindException e)
            {
                return process;
            }
        }
        throw new AssertionError("dnsmasq did not start");
    }

    @Test
    void looksUpTheMailServersOfADomainAndReportsANameWithNone() throws Exception
    {
        int port;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
        {
            port = free.getLocalPort();
        }
        Process dnsmasq = startDnsmasq(port);
        try
        {
            Answers answers = new Answers(2);
            MxResolver resolver = new MxResolver(answers, "mx");
            resolver.timeout = 10;
            resolver.setRemoteHost("127.0.0.1");
            resolver.setDnsPort(port);
            resolver.sendQuery("user@example.test");
            assertEquals(0, answers.count.getCount());
            Collections.sort(answers.records);
            assertEquals(List.of("0 10 mx1.example.test OK", "0 20 mx2.example.test OK"), answers.records);

            Answers none = new Answers(1);
            MxResolver plain = new MxResolver(none, "plain");
            plain.timeout = 10;
            plain.setRemoteHost("127.0.0.1");
            plain.setDnsPort(port);
            plain.sendQuery("plain.test");
            assertEquals(0, none.count.getCount());
            assertEquals(List.of("100 0  No mail servers were found."), none.records);
        }
        finally
        {
            dnsmasq.destroy();
        }
    }
}
