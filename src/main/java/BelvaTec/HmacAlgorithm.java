/*
 * Wraps a JCA Mac chosen by name and keyed once in the constructor. update feeds data, and
 * updateFinal feeds the last part, computes the MAC and keeps it for getDigest. getDigest gives an
 * empty array until updateFinal has run.
 */
package BelvaTec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC by its JCA name and key: the JDK's, or BouncyCastle's for what the JDK lacks.
 */
public class HmacAlgorithm
{
    private final Mac mac;
    private byte[] digest = new byte[0];

    protected HmacAlgorithm(String name, byte[] key)
    {
        try
        {
            Mac chosen;
            try
            {
                chosen = Mac.getInstance(name);
            }
            catch (java.security.NoSuchAlgorithmException e)
            {
                // Only a missing algorithm falls back to BouncyCastle. Other failures, such as a
                // key that init rejects, become a ProtocolException.
                chosen = Mac.getInstance(name, HashAlgorithm.BOUNCY_CASTLE);
            }
            chosen.init(new SecretKeySpec(key, name));
            mac = chosen;
        }
        catch (Exception e)
        {
            throw new ProtocolException(e);
        }
    }

    public void reset()
    {
        mac.reset();
    }

    public void update(byte[] data, int offset, int length, byte[] output, int outputOffset)
    {
        mac.update(data, offset, length);
    }

    public void updateFinal(byte[] data, int offset, int length)
    {
        mac.update(data, offset, length);
        // doFinal also resets the Mac to its key, so the next message can start without reset.
        digest = mac.doFinal();
    }

    public byte[] getDigest()
    {
        return digest;
    }
}
