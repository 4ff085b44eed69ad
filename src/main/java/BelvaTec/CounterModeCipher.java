package BelvaTec;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ChaCha20 key stream (RFC 8439) from block 0 on, through the JDK; each call goes on where
 * the last stopped. The nonce is the 12-byte IV with the sequence number XORed into its last 8
 * bytes, as TLS does.
 */
public class CounterModeCipher
{
    private Cipher cipher;

    public void reset()
    {
        cipher = null;
    }

    public void init(byte[] key, byte[] iv, long sequence) throws Exception
    {
        // The clone leaves the caller's IV unchanged.
        byte[] nonce = iv.clone();
        for (int i = 0; i < 8; i++)
            nonce[nonce.length - 1 - i] ^= (byte) (sequence >>> (8 * i));
        cipher = Cipher.getInstance("ChaCha20");
        // The counter starts at 0; ChaCha20 is a plain XOR stream, so DECRYPT_MODE serves both
        // directions.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce, 0));
    }

    /** XORs the next bytes of the key stream into data. */
    public void process(byte[] data) throws javax.crypto.ShortBufferException
    {
        if (data.length > 0)
            cipher.update(data, 0, data.length, data, 0);
    }
}
