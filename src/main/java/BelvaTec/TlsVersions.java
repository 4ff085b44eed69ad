package BelvaTec;

/**
 * The TLS versions a connection may use: each flag with its JSSE protocol name.
 */
public final class TlsVersions
{
    /**
     * FLAGS[i] pairs with NAMES[i]; both arrays must keep the same length and order.
     */
    public static final int[] FLAGS = {0x0C, 0x30, 0xC0, 0x300, 0xC00, 0x3000};
    public static final String[] NAMES = {"SSLv2Hello", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
}
