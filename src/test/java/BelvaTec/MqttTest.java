/*
 * Runs MqttListenerForwarder against a real mosquitto broker on a free port, then checks
 * DeferredCall flushing and a MessageProperties encode/decode round trip without any network. The
 * broker test publishes with the mosquitto_pub command. It collects what the anonymous
 * ProtocolListener records in a blocking queue. The order of the two polls therefore requires
 * handlePayload to be called before onMessage.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MqttTest
{
    private static Process startMosquitto(int port) throws Exception
    {
        // The output is discarded so that broker logging cannot fill a pipe nobody reads.
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", "" + port)
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 50 ms for up to 10 s. A successful TCP connect means the broker is
        // listening. A refused connect fails fast if the process has already exited, for example
        // because the port was taken.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port))
            {
                return broker;
            }
            catch (java.io.IOException e)
            {
                assertTrue(broker.isAlive(), "mosquitto ended");
            }
        }
        throw new AssertionError("mosquitto did not start");
    }

    @Test
    void forwardsAPublishedMessageToTheListener() throws Exception
    {
        int port;
        // Binding port 0 and closing at once borrows a free port number for the broker. Another
        // process could still take it between the close and the broker start.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        Process broker = startMosquitto(port);
        try
        {
            Properties configuration = new Properties();
            configuration.setProperty("Server", "127.0.0.1");
            configuration.setProperty("Port", "" + port);
            configuration.setProperty("Topic", "t/1");
            LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
            ProtocolListener listener = new ProtocolListener(configuration)
            {
                @Override
                public void onMessage(String message, int length, String topic, String charset)
                {
                    received.add(message + " " + length + " " + topic);
                }

                @Override
                public void handlePayload(byte[] payload, boolean compressed)
                {
                    received.add("payload " + new String(payload, StandardCharsets.UTF_8));
                }
            };
            // The receiver is started before the publish, because the broker drops a non-retained
            // message that has no subscriber yet.
            new MqttListenerForwarder(listener).runReceiver();
            Process publish = new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-p", "" + port, "-t", "t/1", "-q", "2", "-m", "hello")
                .redirectErrorStream(true).start();
            // An exit code of 0 from mosquitto_pub means the QoS 2 publish completed. Each poll
            // then waits up to 10 s.
            assertEquals(0, publish.waitFor());
            assertEquals("payload hello", received.poll(10, TimeUnit.SECONDS));
            // The length 5 is the byte count of "hello".
            assertEquals("hello 5 t/1", received.poll(10, TimeUnit.SECONDS));
        }
        finally
        {
            broker.destroy();
        }
    }

    @Test
    void flushesTheLastDeferredCallOnce()
    {
        List<String> calls = new ArrayList<>();
        ProtocolListener listener = new ProtocolListener(new Properties())
        {
            @Override
            public void onAlias(String alias, int mode) { calls.add("alias " + alias + " " + mode); }

            @Override
            public void onNamed(String name, int code, int mode) { calls.add("named " + name); }
        };
        DeferredCall call = new DeferredCall(listener);
        // Only the alias call is delivered, so a later set replaces a pending one. The second
        // flush delivers nothing and leaves the call empty.
        call.setNamed("n", 2, 0);
        call.setAlias("t", 1);
        call.flush();
        call.flush();
        assertEquals(List.of("alias t 1"), calls);
        assertTrue(call.isEmpty());
    }

    @Test
    void writesMessagePropertiesAndReadsThemBackPastTheUserProperties()
    {
        MessageProperties written = new MessageProperties(false, 0, true, "tag", 0x1234, "hello".getBytes(StandardCharsets.UTF_8));
        StringList names = new StringList();
        names.add("colour");
        StringList values = new StringList();
        values.add("blue");
        written.replaceUserProperties(names, values);
        written.setUserPropertiesEnabled(true);
        byte[] encoded = written.encode();
        // Encoding twice yields identical bytes, so encode leaves the object's state as it was.
        assertArrayEquals(encoded, written.encode());

        StringList extractedNames = new StringList();
        StringList extractedValues = new StringList();
        // The extracted lists must match exactly what replaceUserProperties stored.
        written.extractUserProperties(extractedNames, extractedValues);
        assertEquals(List.of("colour"), extractedNames);
        assertEquals(List.of("blue"), extractedValues);

        // Decoding the encoded bytes restores the label and flags, and the decoded object reports
        // protocol version 5.
        MessageProperties read = new MessageProperties(encoded);
        assertEquals("tag", read.getLabel());
        assertTrue(read.isTransactional());
        assertFalse(read.isEncrypted());
        assertEquals(5, read.getProtocolVersion());
        // User properties are enabled on the decoded object, as on the writer, before buildPayload
        // returns the original "hello" bytes.
        read.setUserPropertiesEnabled(true);
        assertEquals("hello", new String(read.buildPayload(), StandardCharsets.UTF_8));
    }
}
