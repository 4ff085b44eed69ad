/*
 * Checks parts of the secure transport: a scanner that strips PEM armour from bytes fed in chunks,
 * the header checks of a PPMd decoder, how NTLM and authentication settings are stored and read
 * back, a Kerberos log line, and the choice of TLS versions from a bit mask. The scan helper
 * drives the scanner the way a stream reader would: two pieces, then finish.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

class SecurityComponentsTest
{
    private static byte[] ascii(String text)
    {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Feeds the scanner the first bytes, then the rest, and gathers what it hands back; a piece
     * it does not take passes as it is.
     */
    private static String scan(String text, int first)
    {
        byte[] data = ascii(text);
        PemScanner scanner = new PemScanner();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The scanner can hold a partial marker between calls, so finish must be called at the end
        // to hand back anything it still keeps.
        for (int[] piece : new int[][] {{0, first}, {first, data.length - first}})
            if (scanner.scan(data, piece[0], piece[1]))
                out.write(scanner.getBuffer(), scanner.getOffset(), scanner.getLength());
            else
                out.write(data, piece[0], piece[1]);
        byte[] rest = scanner.finish();
        if (rest != null)
            out.write(rest, 0, rest.length);
        return out.toString(StandardCharsets.US_ASCII);
    }

    @Test
    void takesTheBodyOutOfPemWholeOrInPiecesAndPassesOtherDataThrough()
    {
        String pem = "-----BEGIN CMS-----MIIBqg==\r\n-----END CMS-----\r\n";
        assertEquals("MIIBqg==\r\n", scan(pem, pem.length()));
        // Splitting after 7 bytes cuts inside the BEGIN line, so the scanner must carry the
        // partial header into the second call.
        assertEquals("MIIBqg==\r\n", scan(pem, 7));
        String other = "-----" + "Y".repeat(100);
        // The text opens with five dashes like a marker but is not one, so all 105 bytes must come
        // back unchanged.
        assertEquals(other, scan(other, 5));
        // The armoured part is 19 + 4 + 17 = 40 bytes and "junk" brings the text to 44, so the
        // first piece is the whole text and the second is empty; data after the END line is
        // refused.
        assertThrows(ProtocolException.class, () -> scan("-----BEGIN CMS-----AAAA-----END CMS-----junk", 44));
    }

    @Test
    void readsThePpmdHeaderAndItsErrors()
    {
        // Each decoder gets its memory size and a header; the test expects codes 153 and 101 for
        // the first two headers, while a single byte is not enough to decide, so decodeStep
        // returns false and waits for more input.
        PpmdDecompressor tooSmall = new PpmdDecompressor(1 << 20);
        tooSmall.input.setBuffer(new byte[] {0x15, 0x00}, 0, 2);
        assertEquals(153, assertThrows(ProtocolException.class, tooSmall::decodeStep).getCode());

        PpmdDecompressor badOrder = new PpmdDecompressor(64 << 20);
        badOrder.input.setBuffer(new byte[] {0x00, 0x00}, 0, 2);
        assertEquals(101, assertThrows(ProtocolException.class, badOrder::decodeStep).getCode());

        PpmdDecompressor waiting = new PpmdDecompressor(64 << 20);
        waiting.input.setBuffer(new byte[] {0x05}, 0, 1);
        assertFalse(waiting.decodeStep());
    }

    @Test
    void keepsNtlmAndKerberosSettingsAsTheirCallersReadThem()
    {
        NtlmAuthenticator ntlm = new NtlmAuthenticator(null, null);
        // Setting a property returns an empty string and reading it back returns the stored value;
        // names match regardless of case.
        assertEquals("", ntlm.handleProperty(new PropertyAccessor("Workstation", "WS01")));
        assertEquals("WS01", ntlm.handleProperty(new PropertyAccessor("workstation", null)));
        ntlm.handleProperty(new PropertyAccessor("m_ntlmNoLMResponseNTLMv1", "true"));
        // A boolean set as "true" is read back as "True", and an unknown name throws.
        assertEquals("True", ntlm.handleProperty(new PropertyAccessor("m_ntlmNoLMResponseNTLMv1", null)));
        assertThrows(ProtocolException.class, () -> ntlm.handleProperty(new PropertyAccessor("Nonsense", null)));

        AuthenticationOptions options = new AuthenticationOptions(null, null);
        options.handleProperty(new PropertyAccessor("AllowEmptyPassword", "True"));
        assertTrue(options.isAllowEmptyPassword());

        List<String> lines = new ArrayList<String>();
        KerberosLogger kerberos = new KerberosLogger("user", "secret", (level, message, source) -> lines.add(level + " " + source + " " + message));
        kerberos.logDirection(2, "AS-REQ");
        // The callback joins level, source and message, so the logger reports at level 3 with
        // source Kerberos and a message prefixed with [Kerberos].
        assertEquals(List.of("3 Kerberos [Kerberos] Direction: 2, Description: AS-REQ"), lines);
    }

    @Test
    void choosesTheTlsVersionsOfItsMaskForEachSocket() throws Exception
    {
        String[] supported = {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};
        // The result comes out in ascending order even though the supported list is descending;
        // mask 0x30 is refused.
        assertArrayEquals(new String[] {"TLSv1.2", "TLSv1.3"}, TlsProtocolSocketFactory.enabledProtocols(0xC00 | 0x3000, supported));
        assertThrows(ProtocolException.class, () -> TlsProtocolSocketFactory.enabledProtocols(0x30, supported));

        // A backlog of 1 lets the socket connect without the server ever accepting, which is
        // enough to read the enabled protocols before any data is exchanged.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                SSLSocket socket = (SSLSocket) new TlsProtocolSocketFactory("*", 0xC00, null).createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort()))
        {
            assertArrayEquals(new String[] {"TLSv1.2"}, socket.getEnabledProtocols());
        }
    }
}
