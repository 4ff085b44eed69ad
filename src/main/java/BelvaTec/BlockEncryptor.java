/*
 * Checks the round count against the key size, then runs AES/ECB with no padding over bytes 0 to
 * 15 of block, writing the result back into the same array.
 */
package BelvaTec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts one 16-byte block in place with AES, through the JDK.
 */
public final class BlockEncryptor
{
    public static void encryptBlock(byte[] block, byte[] key, int rounds)
    {
        // Rounds are 6 plus the key length in 4-byte words: a 16-byte key gives 10, 24 gives 12,
        // and 32 gives 14.
        if (rounds != 6 + key.length / 4)
            throw new ProtocolException("AES with a " + key.length + "-byte key has " + (6 + key.length / 4) + " rounds, not " + rounds + ".");
        try
        {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            aes.doFinal(block, 0, 16, block, 0);
        }
        catch (Exception e)
        {
            throw new ProtocolException(e);
        }
    }
}
