package BelvaTec;

/**
 * A keyed hash engine: encrypt gives the keyed digest of data, verify compares one.
 */
public interface CipherApi
{
    void init(CipherParams params) throws CipherException;

    CipherParams getParams();

    void reset();

    byte[] encrypt(byte[] data, String key, int mode) throws CipherException;

    /**
     * expected comes first here; data and key are what encrypt takes.
     */
    boolean verify(byte[] expected, byte[] data, String key) throws CipherException;
}
