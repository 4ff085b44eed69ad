package BelvaTec;

/**
 * The key algorithm of a signer (RSA, EC or DSA), which a digest name joins to name the
 * signature, as SHA256withRSA.
 */
public class SignerAlgorithm
{
    public final String keyAlgorithm;

    public SignerAlgorithm(String keyAlgorithm)
    {
        // Java's signature names say ECDSA, not EC, as in SHA256withECDSA.
        this.keyAlgorithm = keyAlgorithm.equals("EC") ? "ECDSA" : keyAlgorithm;
    }
}
