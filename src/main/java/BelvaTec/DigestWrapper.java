/*
 * Adapts the HashAlgorithm classes to the MessageHasher interface. setAlgorithm must run first,
 * because it picks and resets the implementation by name, and update and reset both dereference
 * it. update either feeds bytes, or, when its flag is set, feeds the last chunk and stores the
 * finished digest for getDigest to return. copy clones the running hash state, but only for five
 * algorithm types.
 */
package BelvaTec;

public class DigestWrapper implements MessageHasher {

    private HashAlgorithm algorithm;
    /**
     * Holds the last finished digest. It stays an empty array until update is called with the flag
     * set, and reset does not clear it.
     */
    private byte digest[];
    public DigestWrapper()
    {
        digest = new byte[0];
    }

    @Override
    public void setAlgorithm(String s) throws CipherException {
        // Names are lowercased first, so "SHA-256" and "sha256" both select Sha256Hash. An unknown
        // name throws before any assignment, which leaves the earlier algorithm in place.
        String s1 = s.toLowerCase();
        if(s1.equals("sha1") || s1.equals("sha-1"))
            algorithm = new Sha1Hash();
        else
        if(s1.equals("md2"))
            algorithm = new Md2Hash();
        else
        if(s1.equals("md4"))
            algorithm = new Md4Hash();
        else
        if(s1.equals("md5"))
            algorithm = new Md5Hash();
        else
        if(s1.equals("md5sha1"))
            algorithm = new Md5Sha1Hash();
        else
        if(s1.equals("sha224") || s1.equals("sha-224"))
            algorithm = new Sha224Hash();
        else
        if(s1.equals("sha256") || s1.equals("sha-256"))
            algorithm = new Sha256Hash();
        else
        if(s1.equals("sha384") || s1.equals("sha-384"))
            algorithm = new Sha384Hash();
        else
        if(s1.equals("sha512") || s1.equals("sha-512"))
            algorithm = new Sha512Hash();
        else
        if(s1.equals("sha512/224") || s1.equals("sha-512/224"))
            algorithm = new Sha512_224Hash();
        else
        if(s1.equals("sha512/256") || s1.equals("sha-512/256"))
            algorithm = new Sha512_256Hash();
        else
        if(s1.equals("ripemd160") || s1.equals("ripemd-160") || s1.equals("md160"))
            algorithm = new Ripemd160Hash();
        else
        if(s1.equals("sha3_224") || s1.equals("sha3-224"))
            algorithm = new Sha3_224Hash();
        else
        if(s1.equals("sha3_256") || s1.equals("sha3-256"))
            algorithm = new Sha3_256Hash();
        else
        if(s1.equals("sha3_384") || s1.equals("sha3-384"))
            algorithm = new Sha3_384Hash();
        else
        if(s1.equals("sha3_512") || s1.equals("sha3-512"))
            algorithm = new Sha3_512Hash();
        else
        if(s1.equals("keccak224"))
        {
            // The keccak names reuse the SHA-3 classes with Keccak mode switched on, one branch
            // for each output size.
            algorithm = new Sha3_224Hash();
            ((Sha3_224Hash)algorithm).setKeccakMode(true);
        } else
        if(s1.equals("keccak256"))
        {
            algorithm = new Sha3_256Hash();
            ((Sha3_256Hash)algorithm).setKeccakMode(true);
        } else
        if(s1.equals("keccak384"))
        {
            algorithm = new Sha3_384Hash();
            ((Sha3_384Hash)algorithm).setKeccakMode(true);
        } else
        if(s1.equals("keccak512"))
        {
            algorithm = new Sha3_512Hash();
            ((Sha3_512Hash)algorithm).setKeccakMode(true);
        } else
        if(s1.equals("shake256"))
            algorithm = new Shake256Hash();
        else
        if(s1.equals("shake128"))
            algorithm = new Shake128Hash();
        else
        if(s1.equals("blake2b"))
            algorithm = new Blake2bHash();
        else
            throw new CipherException("Could not create hash algorithm: \"" + s + "\" not supported.");
        algorithm.reset();
    }

    @Override
    public void update(byte abyte0[], int i, int j, boolean flag) throws CipherException {
        // With the flag set, the chunk is added and the digest taken in one step, so the flag
        // marks the final chunk. Without it, process consumes the bytes with a null output buffer
        // and no digest is stored.
        if(flag)
        {
            algorithm.update(abyte0, i, j);
            digest = algorithm.digest();
        } else
        {
            algorithm.process(abyte0, i, j, null, 0);
        }
    }

    @Override
    public void reset() throws CipherException {
        algorithm.reset();
    }

    @Override
    public byte[] getDigest() {
        return digest;
    }

    @Override
    public MessageHasher copy() throws ProtocolException {
        // The new wrapper gets a cloned algorithm but not the digest field, which stays the empty
        // array from its constructor.
        DigestWrapper digestwrapper = new DigestWrapper();
        try
        {
            // Only instances of Md5Hash, Sha1Hash, Sha256Hash, Sha512Hash and Ripemd160Hash are
            // cloned. Any other type, or an algorithm never set, throws, and the catch rewraps
            // that exception in a new ProtocolException.
            if(algorithm instanceof Md5Hash)
                digestwrapper.algorithm = (HashAlgorithm)((Md5Hash)algorithm).clone();
            else
            if(algorithm instanceof Sha1Hash)
                digestwrapper.algorithm = (HashAlgorithm)((Sha1Hash)algorithm).clone();
            else
            if(algorithm instanceof Sha256Hash)
                digestwrapper.algorithm = (HashAlgorithm)((Sha256Hash)algorithm).clone();
            else
            if(algorithm instanceof Sha512Hash)
                digestwrapper.algorithm = (HashAlgorithm)((Sha512Hash)algorithm).clone();
            else
            if(algorithm instanceof Ripemd160Hash)
                digestwrapper.algorithm = (HashAlgorithm)((Ripemd160Hash)algorithm).clone();
            else
                throw new ProtocolException("Cannot create hash algorithm.");
            return digestwrapper;
        }
        catch(Exception exception)
        {
            throw new ProtocolException(exception);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so unsupported algorithms surface as ProtocolException rather than
        // CloneNotSupportedException.
        return copy();
    }
}
