/*
 * Writes a CMS ContentInfo by hand: each constructed wrapper (the outer SEQUENCE, the explicit
 * [0], the SignedData SEQUENCE and a streamed OCTET STRING) opens with its tag and 0x80 and closes
 * with end-of-contents, while the leaf values inside are DER from Bouncy Castle. encode returns
 * the bytes with a split offset. A SignedData recurses into its encapsulated ContentInfo through
 * the same stream and the same offset slot, so a NullValue at any depth marks the split.
 */
package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * CMS ContentInfo (RFC 5652, 3): a content type and its content. encode writes it in BER with
 * indefinite lengths, so that streamed content (a NullValue) goes in between the header and the
 * trailer as constructed OCTET STRING parts.
 */
public class ContentInfo
{
    /**
     * Its value is passed through String.valueOf into an OID, so it must print as a dotted object
     * identifier.
     */
    public final Asn1Field contentType = new Asn1Field();
    public final Asn1Field content = new Asn1Field();

    public EncodedBlock encode()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A one-element array, so nested writes can report the offset back; -1 means no NullValue
        // was met.
        int[] header = {-1};
        try
        {
            write(out, header);
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
        byte[] data = out.toByteArray();
        // With no streamed content the offset is the full length; otherwise, for example, an
        // offset of 40 in a 46-byte encoding leaves 6 trailer bytes after the point where parts
        // are inserted.
        return new EncodedBlock(data, header[0] < 0 ? data.length : header[0]);
    }

    /**
     * End-of-contents octets, written once for each indefinite length opened.
     */
    private static final byte[] END = {0, 0};

    private static void der(ByteArrayOutputStream out, ASN1Primitive value) throws IOException
    {
        out.write(value.getEncoded("DER"));
    }

    private void write(ByteArrayOutputStream out, int[] header) throws IOException
    {
        out.write(new byte[] {0x30, (byte) 0x80});
        der(out, new ASN1ObjectIdentifier(String.valueOf(contentType.value)));
        // Absent or null content writes only the type OID before the SEQUENCE is closed.
        if (content.isPresent() && content.value != null)
        {
            // A0 80 opens the explicit, constructed context tag [0].
            out.write(new byte[] {(byte) 0xA0, (byte) 0x80});
            if (content.value instanceof SignedData)
                write(out, (SignedData) content.value, header);
            else if (content.value instanceof NullValue)
            {
                // 24 80 opens a constructed OCTET STRING; the offset is taken before its END, so
                // inserted parts land inside it.
                out.write(new byte[] {0x24, (byte) 0x80});
                header[0] = out.size();
                out.write(END);
            }
            else if (content.value instanceof OctetString)
                der(out, new DEROctetString(((OctetString) content.value).bytes));
            // Closes [0]; the END before it closes the NullValue's OCTET STRING.
            out.write(END);
        }
        out.write(END);
    }

    private static void write(ByteArrayOutputStream out, SignedData signedData, int[] header) throws IOException
    {
        out.write(new byte[] {0x30, (byte) 0x80});
        // version's value must be a Number or the cast throws.
        der(out, new ASN1Integer(((Number) signedData.version.value).longValue()));
        ASN1EncodableVector digests = new ASN1EncodableVector();
        // Each digest algorithm is written with NULL parameters.
        for (DigestAlgorithm digest : signedData.digestAlgorithms)
            digests.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(String.valueOf(digest.algorithm.value)), DERNull.INSTANCE));
        der(out, new DERSet(digests));
        // Calls the nested ContentInfo's write with this same header slot.
        signedData.encapContentInfo.write(out, header);
        if (signedData.certificates.isPresent())
        {
            ASN1EncodableVector certificates = new ASN1EncodableVector();
            for (java.security.cert.X509Certificate certificate : signedData.certificates)
            {
                try
                {
                    certificates.add(ASN1Primitive.fromByteArray(certificate.getEncoded()));
                }
                catch (java.security.cert.CertificateEncodingException e)
                {
                    throw new IOException(e);
                }
            }
            // The first argument false makes [0] an implicit tag, replacing the SET tag.
            der(out, new org.bouncycastle.asn1.DERTaggedObject(false, 0, new DERSet(certificates)));
        }
        der(out, new DERSet(signedData.signerInfos.toArray(new org.bouncycastle.asn1.cms.SignerInfo[0])));
        out.write(END);
    }
}
