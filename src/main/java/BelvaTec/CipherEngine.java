package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs bytes through the algorithm of its mode, 0 being SHA-1: update and doFinal give the
 * digest of what was given; encrypt gives the keyed digest (HMAC) of data under a key, or its
 * plain digest with no key. The engine can be used again after doFinal.
 */
public class CipherEngine
{
    private int mode;
    private boolean encrypt;
    private CipherParams params = new CipherParams();
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    /**
     * Null until doFinal runs, and null again after reset.
     */
    private byte[] output;

    public void configure(CipherParams params)
    {
        this.params = params;
        this.mode = params.mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setEncrypt(boolean encrypt)
    {
        this.encrypt = encrypt;
    }

    public void reset()
    {
        input.reset();
        output = null;
    }

    public void update(byte[] data)
    {
        input.write(data, 0, data.length);
    }

    /**
     * Only mode 0 is known. Any other mode fails here, so doFinal and encrypt both throw for it.
     */
    private String algorithm() throws NoSuchAlgorithmException
    {
        if (mode != 0)
            throw new NoSuchAlgorithmException("mode " + mode);
        return "SHA-1";
    }

    public void doFinal() throws NoSuchAlgorithmException
    {
        // Digests everything written since the last reset or doFinal.
        output = MessageDigest.getInstance(algorithm()).digest(input.toByteArray());
        // Clearing the input lets the engine be used again. The output stays until reset.
        input.reset();
    }

    public byte[] getOutput()
    {
        return output;
    }

    public byte[] encrypt(byte[] data, String key) throws CipherException
    {
        try
        {
            // With no key the result is the plain digest, not an HMAC.
            if (StringUtil.isEmpty(key))
                return MessageDigest.getInstance(algorithm()).digest(data);
            // For example, "SHA-1" becomes the JCA name "HmacSHA1".
            String name = "Hmac" + algorithm().replace("-", "");
            Mac mac = Mac.getInstance(name);
            // The key's bytes are its UTF-8 text.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), name));
            return mac.doFinal(data);
        }
        catch (Exception e)
        {
            // Every failure, an unknown mode included, comes out as a CipherException with only a
            // message.
            throw new CipherException(StringUtil.describe(e));
        }
    }

    public boolean verify(byte[] data, String key, byte[] expected) throws CipherException
    {
        // Argument order differs from CipherApi.verify: data and key first, expected last. Lengths
        // that differ compare unequal.
        return MessageDigest.isEqual(encrypt(data, key), expected);
    }
}
