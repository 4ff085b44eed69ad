/*
 * Chooses a digest algorithm by number, wraps the key algorithm of a signing certificate, gathers
 * certificates into a set, and builds one CMS SignerInfo. createSignerInfo makes signed attributes
 * that carry the content type and the given MIC. It signs their DER encoding with a JCA Signature
 * named from the digest and key algorithm, and identifies the signer by issuer and serial number.
 * Any failure while building comes back as a ProtocolException.
 */
package BelvaTec;

import java.math.BigInteger;
import java.security.Signature;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

/**
 * Builds the signers of a CMS SignedData: the digest by its number (1 SHA-1, 2 MD5, 3 SHA-224,
 * 4 SHA-256, 5 SHA-384, 6 SHA-512), and a SignerInfo that signs the content type and the
 * message digest (MIC) with the certificate's key.
 */
public final class SignatureHelper
{
    public static DigestAlgorithm getDigestAlgorithm(int checksum)
    {
        switch (checksum)
        {
        case 1: return new DigestAlgorithm("1.3.14.3.2.26", "SHA-1");
        case 2: return new DigestAlgorithm("1.2.840.113549.2.5", "MD5");
        case 3: return new DigestAlgorithm("2.16.840.1.101.3.4.2.4", "SHA-224");
        case 4: return new DigestAlgorithm("2.16.840.1.101.3.4.2.1", "SHA-256");
        case 5: return new DigestAlgorithm("2.16.840.1.101.3.4.2.2", "SHA-384");
        case 6: return new DigestAlgorithm("2.16.840.1.101.3.4.2.3", "SHA-512");
        // Any number outside 1 to 6, such as 0 or 7, fails with code 101 instead of falling back
        // to a default.
        default: throw new ProtocolException(101, "Unknown digest " + checksum + ".");
        }
    }

    public static SignerAlgorithm getSignatureAlgorithm(SigningCertificate certificate)
    {
        // The SignerAlgorithm constructor turns a key algorithm of "EC" into "ECDSA"; other names
        // such as "RSA" pass through unchanged.
        return new SignerAlgorithm(certificate.privateKey.getAlgorithm());
    }

    public static void addCertificates(CertificateSet set, SigningCertificate certificate, SignerAlgorithm algorithm, boolean includeChain)
    {
        // The leaf certificate is added first in every case. The chain follows only when
        // includeChain is set, and it is never null because SigningCertificate replaces a null
        // chain with an empty array.
        set.add(certificate.certificate);
        if (includeChain)
            java.util.Collections.addAll(set, certificate.chain);
    }

    public static SignerInfo createSignerInfo(byte[] mic, DigestAlgorithm digest, boolean detached, SignerAlgorithm algorithm, SigningCertificate certificate,
            boolean compatibilityMode, boolean strictMode, int signatureFormat, String contentType)
    {
        try
        {
            // These two attributes are the signed attributes, so the signature covers the content
            // type and the MIC, not the content itself.
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(new ASN1ObjectIdentifier(contentType))));
            attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(mic))));
            // DER encoding of a SET orders its elements, so the bytes signed here match what a
            // verifier re-encodes.
            DERSet signed = new DERSet(attributes);
            // Builds the JCA name from the digest name without dashes. For example, "SHA-256" with
            // an RSA key gives "SHA256withRSA", and with an EC key gives "SHA256withECDSA".
            String name = digest.name.replace("-", "") + "with" + algorithm.keyAlgorithm;
            Signature signer = Signature.getInstance(name);
            signer.initSign(certificate.privateKey);
            // Signs the DER encoding of the attribute SET, which is what CMS verifies for signed
            // attributes. Signing the SET's own tagging or the raw MIC would not verify.
            signer.update(signed.getEncoded("DER"));
            // Re-reads the issuer from the certificate's own encoded principal, so the issuer
            // bytes in the identifier match the certificate.
            X500Name issuer = X500Name.getInstance(certificate.certificate.getIssuerX500Principal().getEncoded());
            BigInteger serial = certificate.certificate.getSerialNumber();
            // The digest identifier takes its OID from digest.algorithm.value with a NULL
            // parameter. The signature identifier is looked up by the same JCA name that did the
            // signing, so the two stay consistent.
            return new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(issuer, serial)),
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier(String.valueOf(digest.algorithm.value)), DERNull.INSTANCE), signed,
                    new DefaultSignatureAlgorithmIdentifierFinder().find(name), new DEROctetString(signer.sign()), null);
        }
        catch (Exception e)
        {
            // Wraps any failure, such as a JCA name the provider lacks or a key the Signature
            // rejects, into one exception type.
            throw new ProtocolException(e);
        }
    }
}
