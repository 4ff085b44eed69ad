package BelvaTec;

import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The Poly1305 one-time authenticator (RFC 8439), from BouncyCastle: init takes the key block,
 * whose first 32 bytes are the key.
 */
public class GHash
{
    private final Poly1305 mac = new Poly1305();
    /**
     * The 16-byte Poly1305 tag; finish overwrites it and getDigest returns this same array.
     */
    private final byte[] digest = new byte[16];

    public void init(byte[] keyBlock)
    {
        // Only bytes 0 to 31 of keyBlock are used, so it must hold at least 32.
        mac.init(new KeyParameter(keyBlock, 0, 32));
    }

    public void update(byte[] data, int offset, int length)
    {
        mac.update(data, offset, length);
    }

    public void finish()
    {
        mac.doFinal(digest, 0);
    }

    public byte[] getDigest()
    {
        return digest;
    }

    /** Drops the data given since init. */
    public void reset()
    {
        mac.reset();
    }

    /** Forgets the last digest. */
    public void clear()
    {
        java.util.Arrays.fill(digest, (byte) 0);
    }
}
