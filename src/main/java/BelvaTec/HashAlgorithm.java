package BelvaTec;

import java.security.MessageDigest;
import java.security.Provider;

/**
 * A message digest by its JCA name: the JDK's, or BouncyCastle's for what the JDK lacks.
 * process takes a part; update and digest take the last and give the digest.
 */
public class HashAlgorithm implements Cloneable
{
    /**
     * Passed straight to getInstance, so it is used without being registered in Security.
     */
    static final Provider BOUNCY_CASTLE = new org.bouncycastle.jce.provider.BouncyCastleProvider();

    private MessageDigest digest;

    protected HashAlgorithm(String name)
    {
        select(name);
    }

    protected final void select(String name)
    {
        try
        {
            // The name is compared upper-cased against the JDK's list; one the JDK lacks goes to
            // BouncyCastle, and one neither has ends as ProtocolException.
            digest = java.security.Security.getAlgorithms("MessageDigest").contains(name.toUpperCase()) ? MessageDigest.getInstance(name)
                    : MessageDigest.getInstance(name, BOUNCY_CASTLE);
        }
        catch (Exception e)
        {
            throw new ProtocolException(e);
        }
    }

    public void reset()
    {
        digest.reset();
    }

    public void process(byte[] data, int offset, int length, byte[] output, int outputOffset)
    {
        digest.update(data, offset, length);
    }

    public void update(byte[] data, int offset, int length)
    {
        digest.update(data, offset, length);
    }

    public byte[] digest()
    {
        // MessageDigest.digest resets it, so the next data starts a new digest.
        return digest.digest();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        HashAlgorithm copy = (HashAlgorithm) super.clone();
        // The MessageDigest is cloned too, so copy and original hash on independently.
        copy.digest = (MessageDigest) digest.clone();
        return copy;
    }
}
