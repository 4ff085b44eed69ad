/*
 * Streams content through a signing stream and checks the output with Bouncy Castle: the bytes
 * must parse as CMS signed data, carry the original content and hold a signature that verifies
 * against the signing certificate. The certificate is self-signed with a fresh 2048-bit RSA key,
 * so the test needs no stored key material.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class SignedDataTest
{
    @Test
    void streamsSignedDataThatVerifies() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Signer");
        // Validity runs from one minute before now to one hour after, so the certificate is
        // current while the test signs and verifies.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        Vector<SigningCertificate> signers = new Vector<SigningCertificate>();
        signers.add(new SigningCertificate(certificate, keys.getPrivate(), null));

        // Each line is 18 bytes, so the content is 90,000 bytes, large enough that the stream has
        // to produce its output over many reads.
        byte[] content = "hello signed data\n".repeat(5000).getBytes(StandardCharsets.US_ASCII);
        // The wrapped stream computes a SHA-256 digest as the content passes through it.
        MicInputStream source = new MicInputStream(new ByteArrayInputStream(content), "SHA-256");
        byte[] signed = new SignedDataStream(source, false, true, false, 4, signers, false, false, 0, "1.2.840.113549.1.9.16.1.4", null).readAllBytes();

        CMSSignedData cms = new CMSSignedData(signed);
        // The content is taken from the parsed structure itself, so the output must carry the
        // signed bytes and not only a detached signature.
        assertArrayEquals(content, (byte[]) cms.getSignedContent().getContent());
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    }
}
