package BelvaTec;

/**
 * A digest algorithm by its OID, with its JCA name.
 */
public class DigestAlgorithm
{
    public final Asn1Field algorithm = new Asn1Field();
    public final String name;

    public DigestAlgorithm(String oid, String name)
    {
        // The OID is kept as the ASN.1 field's value.
        this.algorithm.value = oid;
        this.name = name;
    }
}
