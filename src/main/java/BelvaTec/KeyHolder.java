package BelvaTec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

abstract class KeyHolder {

    protected PrivateKey privateKey = null;
    protected PublicKey publicKey = null;
    protected int keySize = 0;

    /**
     * Retrieves the private key for the entry.
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Retrieves the public key for entry.
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Retrieves the key size.
     */
    public int getKeySize() {
        return keySize;
    }

    /**
     * Retrieves the type of key held.
     */
    public abstract int getKeyType();

    protected static KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
        // In FIPS mode the provider argument is ignored and "BCFIPS" is always used.
        if (ConnectionComponent.fipsMode)
            provider = "BCFIPS";
        // A null or empty provider falls back to the platform's default provider lookup.
        if (provider != null && provider.length() > 0) {
            return KeyFactory.getInstance(algorithm, provider);
        } else {
            return KeyFactory.getInstance(algorithm);
        }
    }

}
