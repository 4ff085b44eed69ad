package BelvaTec;

/**
 * A hash chosen by name: data goes in by parts, the last part gives the digest.
 */
public interface MessageHasher
{
    /**
     * Selects the hash by name; it applies to the data given after it.
     */
    void setAlgorithm(String name) throws CipherException;

    /**
     * Adds one part of the data; last = true marks the final part, after which getDigest gives the
     * digest.
     */
    void update(byte[] data, int offset, int length, boolean last) throws CipherException;

    void reset() throws CipherException;

    byte[] getDigest();

    MessageHasher copy() throws ProtocolException;
}
