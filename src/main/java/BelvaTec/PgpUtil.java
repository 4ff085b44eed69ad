/*
 * Maps OpenPGP numeric codes for errors, signature types, hash algorithms and public-key
 * algorithms to readable names, and writes bytes as hex into a PgpText; each lookup falls back for
 * any code it does not list.
 */
package BelvaTec;

/**
 * Names of OpenPGP values (RFC 4880, 9.1 to 9.4 and 5.2.1) and error texts.
 */
public final class PgpUtil
{
    public static String errorMessage(int code)
    {
        switch (code)
        {
        case 108: return "Unsupported packet version.";
        case 114: return "The key ID is empty.";
        // Codes other than the two listed still give a message that carries the code, so 7 gives
        // "OpenPGP error 7.".
        default: return "OpenPGP error " + code + ".";
        }
    }

    public static String signatureTypeName(int type)
    {
        switch (type)
        {
        case 0x00: return "Signature of a binary document";
        case 0x01: return "Signature of a canonical text document";
        case 0x02: return "Standalone signature";
        // Types 0x10 to 0x13 share one name, as public-key ids 1 to 3 do below.
        case 0x10: case 0x11: case 0x12: case 0x13: return "Certification of a User ID and Public-Key packet";
        case 0x18: return "Subkey Binding Signature";
        case 0x19: return "Primary Key Binding Signature";
        case 0x1F: return "Signature directly on a key";
        case 0x20: return "Key revocation signature";
        case 0x28: return "Subkey revocation signature";
        case 0x30: return "Certification revocation signature";
        case 0x40: return "Timestamp signature";
        case 0x50: return "Third-Party Confirmation signature";
        // Unlike the algorithm lookups, an unknown signature type gives "Unknown" without its
        // number.
        default: return "Unknown";
        }
    }

    public static String hashAlgorithmName(int id)
    {
        switch (id)
        {
        case 1: return "MD5";
        case 2: return "SHA-1";
        case 3: return "RIPEMD-160";
        case 8: return "SHA-256";
        case 9: return "SHA-384";
        case 10: return "SHA-512";
        case 11: return "SHA-224";
        // An unlisted id keeps its number, so 4 gives "Unknown (4)".
        default: return "Unknown (" + id + ")";
        }
    }

    public static String publicKeyAlgorithmName(int id)
    {
        switch (id)
        {
        case 1: case 2: case 3: return "RSA";
        case 16: return "Elgamal";
        case 17: return "DSA";
        case 18: return "ECDH";
        case 19: return "ECDSA";
        case 22: return "EdDSA";
        default: return "Unknown (" + id + ")";
        }
    }

    /** Appends the first count bytes in upper-case hex. */
    public static void appendHex(byte[] bytes, int count, PgpText text)
    {
        // Stops at the shorter of count and the array, so count 5 over the bytes 0x0A, 0xFF
        // appends "0AFF"; each byte is masked to 0 to 255 and padded to two digits.
        for (int i = 0; i < count && i < bytes.length; i++)
            text.append(String.format("%02X", bytes[i] & 0xFF));
    }
}
