package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * CMS SignedData (RFC 5652, 5.1): its version, digest algorithms, encapsulated content,
 * certificates and signers.
 */
public class SignedData
{
    public final Asn1Field version = new Asn1Field();
    public final List<DigestAlgorithm> digestAlgorithms = new ArrayList<DigestAlgorithm>();
    public final ContentInfo encapContentInfo = new ContentInfo();
    /**
     * Not final, unlike the other parts, so the whole set may be replaced.
     */
    public CertificateSet certificates = new CertificateSet();
    public final List<org.bouncycastle.asn1.cms.SignerInfo> signerInfos = new ArrayList<org.bouncycastle.asn1.cms.SignerInfo>();
}
