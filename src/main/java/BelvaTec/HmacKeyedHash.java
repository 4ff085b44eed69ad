/*
 * Computes an HMAC digest over streamed bytes. writeEntry must run first: it picks the algorithm
 * by name, builds it with the key and resets it. writeBytes feeds data, and a call with end set
 * finishes the hash and stores the digest. readBytes returns that digest, or an empty array before
 * any final write. close resets the algorithm.
 */
package BelvaTec;

public class HmacKeyedHash implements ResourceStore
{
    private HmacAlgorithm hmac;
    private byte[] digest;

    public HmacKeyedHash()
    {
        this.digest = new byte[0];
    }

    @Override
    public void writeEntry(final String name, final byte[] key) throws CipherException
    {
        final String nameLower = name.toLowerCase();

        // Names are matched after lowercasing, so "HmacSHA256" and "hmacsha256" select the same
        // algorithm; any other name throws CipherException and leaves the previous algorithm in
        // place.
        if (nameLower.equals("hmacsha1"))
            this.hmac = new HmacSha1(key);
        else if (nameLower.equals("hmacmd5"))
            this.hmac = new HmacMd5(key);
        else if (nameLower.equals("hmacsha256"))
            this.hmac = new HmacSha256(key);
        else if (nameLower.equals("hmacsha224"))
            this.hmac = new HmacSha224(key);
        else if (nameLower.equals("hmacsha384"))
            this.hmac = new HmacSha384(key);
        else if (nameLower.equals("hmacsha512"))
            this.hmac = new HmacSha512(key);
        else if (nameLower.equals("hmacripemd160"))
            this.hmac = new HmacRipemd160(key);
        else
            throw new CipherException("Could not create keyed hash algorithm: \"" + name + "\" not supported.");

        this.hmac.reset();
    }

    @Override
    public void writeBytes(final byte[] bytes, final boolean end) throws CipherException
    {
        if (end)
            this.hmac.updateFinal(bytes, 0, bytes.length);
        else
            this.hmac.update(bytes, 0, bytes.length, null, 0);

        // The digest is taken only on the final write; reads before that still see the previous or
        // empty digest.
        if (end)
            this.digest = this.hmac.getDigest();
    }

    @Override
    public void close() throws CipherException
    {
        this.hmac.reset();
    }

    @Override
    public byte[] readBytes()
    {
        return this.digest;
    }
}
