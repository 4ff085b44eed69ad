package BelvaTec;

/**
 * ACCSEC's parameters: security mechanism, database name, optional token and encryption
 * algorithm.
 */
public final class SecurityRequest
{
    public int mechanism;
    public String databaseName;
    public byte[] token;
    /**
     * Integer, not int, so an absent algorithm is null rather than 0.
     */
    public Integer encryptionAlgorithm;
}
