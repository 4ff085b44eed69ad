/*
 * Each class fixes one digest by its JCA name and leaves to HashAlgorithm's constructor whether
 * the JDK or BouncyCastle supplies it. Sha3Hash can switch between SHA-3 and Keccak padding at the
 * same bit size. Md5Sha1Hash feeds the same input to an MD5 and a SHA-1 and joins their results.
 */
package BelvaTec;

/*
 * The hashes of DigestWrapper, each by its JCA name.
 */

final class Md2Hash extends HashAlgorithm { Md2Hash() { super("MD2"); } }

final class Md4Hash extends HashAlgorithm { Md4Hash() { super("MD4"); } }

final class Md5Hash extends HashAlgorithm { Md5Hash() { super("MD5"); } }

final class Sha1Hash extends HashAlgorithm { Sha1Hash() { super("SHA-1"); } }

final class Sha224Hash extends HashAlgorithm { Sha224Hash() { super("SHA-224"); } }

final class Sha256Hash extends HashAlgorithm { Sha256Hash() { super("SHA-256"); } }

final class Sha384Hash extends HashAlgorithm { Sha384Hash() { super("SHA-384"); } }

final class Sha512Hash extends HashAlgorithm { Sha512Hash() { super("SHA-512"); } }

final class Sha512_224Hash extends HashAlgorithm { Sha512_224Hash() { super("SHA-512/224"); } }

final class Sha512_256Hash extends HashAlgorithm { Sha512_256Hash() { super("SHA-512/256"); } }

final class Ripemd160Hash extends HashAlgorithm { Ripemd160Hash() { super("RIPEMD160"); } }

final class Shake128Hash extends HashAlgorithm { Shake128Hash() { super("SHAKE128-256"); } }

final class Shake256Hash extends HashAlgorithm { Shake256Hash() { super("SHAKE256-512"); } }

final class Blake2bHash extends HashAlgorithm { Blake2bHash() { super("BLAKE2B-512"); } }

/** SHA-3 or, in Keccak mode, the original Keccak padding, at one size. */
class Sha3Hash extends HashAlgorithm
{
    /**
     * The size, kept so that setKeccakMode can rebuild the digest name at the same size.
     */
    private final int bits;

    Sha3Hash(int bits)
    {
        super("SHA3-" + bits);
        this.bits = bits;
    }

    public void setKeccakMode(boolean keccak)
    {
        // select replaces the digest object, so any data given before this call is dropped; call
        // it before the first update. For bits 256, true gives KECCAK-256 and false gives
        // SHA3-256.
        select((keccak ? "KECCAK-" : "SHA3-") + bits);
    }
}

final class Sha3_224Hash extends Sha3Hash { Sha3_224Hash() { super(224); } }

final class Sha3_256Hash extends Sha3Hash { Sha3_256Hash() { super(256); } }

final class Sha3_384Hash extends Sha3Hash { Sha3_384Hash() { super(384); } }

final class Sha3_512Hash extends Sha3Hash { Sha3_512Hash() { super(512); } }

/** MD5 followed by SHA-1 over the same data, as TLS 1.0 signs. */
final class Md5Sha1Hash extends HashAlgorithm
{
    /**
     * This is the SHA-1 half, while the inherited digest is the MD5 half. The field is not final
     * so that clone can give the copy its own SHA-1.
     */
    private HashAlgorithm sha1 = new Sha1Hash();

    Md5Sha1Hash()
    {
        super("MD5");
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        Md5Sha1Hash copy = (Md5Sha1Hash) super.clone();
        // super.clone copies this field by reference only. Without this line, the copy and the
        // original would share one SHA-1 state.
        copy.sha1 = (HashAlgorithm) sha1.clone();
        return copy;
    }

    @Override
    public void reset()
    {
        super.reset();
        sha1.reset();
    }

    @Override
    public void process(byte[] data, int offset, int length, byte[] output, int outputOffset)
    {
        // Both halves receive every part in the same order, so that they cover the same bytes.
        super.process(data, offset, length, output, outputOffset);
        sha1.process(data, offset, length, output, outputOffset);
    }

    @Override
    public void update(byte[] data, int offset, int length)
    {
        super.update(data, offset, length);
        sha1.update(data, offset, length);
    }

    @Override
    public byte[] digest()
    {
        // MD5 gives 16 bytes, and copyOf pads them with zeros to 36. The 20-byte SHA-1 then fills
        // bytes 16 to 35, since 16 + 20 = 36. Each digest call also resets its MessageDigest.
        byte[] md5 = super.digest();
        byte[] both = java.util.Arrays.copyOf(md5, 36);
        System.arraycopy(sha1.digest(), 0, both, 16, 20);
        return both;
    }
}
