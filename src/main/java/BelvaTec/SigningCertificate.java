/*
 * Bundles a signer's X.509 certificate, its private key and the certificates that issued it.
 */
package BelvaTec;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import javax.security.auth.x500.X500Principal;

/**
 * A signer's certificate with its private key and the chain that issued it.
 */
public class SigningCertificate
{
    public final X509Certificate certificate;
    public final PrivateKey privateKey;
    public final X509Certificate[] chain;

    public SigningCertificate(X509Certificate certificate, PrivateKey privateKey, X509Certificate[] chain)
    {
        this.certificate = certificate;
        this.privateKey = privateKey;
        // A null chain becomes an empty array, so callers can iterate or add it without a null
        // check.
        this.chain = chain == null ? new X509Certificate[0] : chain;
    }

    public X500Principal getSubject()
    {
        // Read from the certificate on each call; no copy is kept.
        return certificate.getSubjectX500Principal();
    }
}
