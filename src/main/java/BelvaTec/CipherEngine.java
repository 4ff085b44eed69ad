package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Runs the bytes given through update over the algorithm of the mode on doFinal; mode 0 is
 * SHA-1. The engine can be used again after doFinal.
 */
public class CipherEngine
{
    private int mode;
    private boolean encrypt;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private byte[] output;

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setEncrypt(boolean encrypt)
    {
        this.encrypt = encrypt;
    }

    public void update(byte[] data)
    {
        input.write(data, 0, data.length);
    }

    public void doFinal() throws NoSuchAlgorithmException
    {
        if (mode != 0)
            throw new NoSuchAlgorithmException("mode " + mode);
        output = MessageDigest.getInstance("SHA-1").digest(input.toByteArray());
        input.reset();
    }

    public byte[] getOutput()
    {
        return output;
    }
}
