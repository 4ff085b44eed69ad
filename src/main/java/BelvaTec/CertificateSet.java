package BelvaTec;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * The certificates a SignedData carries, when it carries them.
 */
public class CertificateSet extends ArrayList<X509Certificate>
{
    /**
     * True until set otherwise, so an empty set still counts as present.
     */
    private boolean present = true;

    public void setPresent(boolean present) { this.present = present; }

    public boolean isPresent() { return present; }
}
