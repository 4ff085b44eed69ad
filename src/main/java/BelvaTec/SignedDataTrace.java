/*
 * Writes one trace line for each digest algorithm and each signer of a SignedData, at level 3.
 * Digests are named through OidRegistry and signers by their issuer name.
 */
package BelvaTec;

/**
 * Traces what a SignedData holds: its digest algorithms and its signers.
 */
public final class SignedDataTrace
{
    private static void log(TraceLogger logger, String message, String prefix)
    {
        // Writes nothing for a null logger, a disabled one, or one whose level is below 3.
        if (logger != null && logger.isEnabled() && logger.getLevel() >= 3)
            logger.log(3, message, prefix);
    }

    public static void traceDigests(TraceLogger logger, String prefix, SignedData signedData)
    {
        for (DigestAlgorithm digest : signedData.digestAlgorithms)
            log(logger, "Digest algorithm: " + OidRegistry.getName(digest.algorithm.value), prefix);
    }

    public static void traceSigners(TraceLogger logger, String prefix, SignedData signedData)
    {
        for (org.bouncycastle.asn1.cms.SignerInfo signer : signedData.signerInfos)
            log(logger, "Signer: " + org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(signer.getSID().getId()).getName(), prefix);
    }
}
