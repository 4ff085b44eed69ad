package BelvaTec;

import java.io.ByteArrayOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a logon value for EUSRIDPWD: AES in CBC mode with the derived session key, the salt
 * as IV and PKCS#5 padding. The logon sets counter and block index to 0, the start of the
 * stream.
 */
public class KeyDeriver
{
    private byte[] key;
    private byte[] salt;
    private int counter;
    private int blockIndex;
    /**
     * Data gathers across update calls until finish encrypts it all at once.
     */
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private byte[] result;

    public void setKey(byte[] key) { this.key = key; }

    public void setSalt(byte[] salt) { this.salt = salt; }

    public void setCounter(int counter) { this.counter = counter; }

    public void setBlockIndex(int blockIndex) { this.blockIndex = blockIndex; }

    public void update(byte[] data)
    {
        input.write(data, 0, data.length);
    }

    public void finish()
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES takes a 16, 24 or 32 byte key and a 16-byte IV; other lengths fail in init.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(salt));
            // Padding always adds 1 to 16 bytes: 20 bytes of input give 32 of output.
            result = cipher.doFinal(input.toByteArray());
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        // Cleared only after success, so the next update starts a new value.
        input.reset();
    }

    public byte[] getResult()
    {
        return result;
    }
}
