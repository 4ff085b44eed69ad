package BelvaTec;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Checks certificates against the trusted ones.
 */
public final class ParameterStore
{
    /**
     * Loads the certificate of the parameters' store (PEM or DER) and passes when a trusted
     * certificate is that certificate or has signed it.
     */
    public static void verifyTrusted(Parameters parameters, Vector trusted) throws Exception
    {
        X509Certificate certificate;
        try (InputStream in = new FileInputStream(parameters.store))
        {
            // generateCertificate reads PEM or DER; only the first certificate in the file is
            // used.
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        for (Object item : trusted)
        {
            // Every entry must be a Certificate, or the cast throws ClassCastException.
            Certificate anchor = (Certificate) item;
            // An exact match passes without a signature check.
            if (anchor.equals(certificate))
                return;
            try
            {
                // verify throws unless this anchor's key signed the certificate; a throw moves on
                // to the next anchor.
                certificate.verify(anchor.getPublicKey());
                return;
            }
            catch (Exception e)
            {
                // not signed by this one
            }
        }
        // Reached when the list is empty or no entry matched.
        throw new Exception("The certificate " + certificate.getSubjectX500Principal().getName() + " is not trusted.");
    }
}
