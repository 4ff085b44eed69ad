/*
 * Turns object identifiers into readable names through a fixed table.
 */
package BelvaTec;

import java.util.Map;

/**
 * Names of the object identifiers a signing uses.
 */
public final class OidRegistry
{
    private static final Map<String, String> NAMES = Map.of(
            "1.3.14.3.2.26", "SHA-1", "1.2.840.113549.2.5", "MD5", "2.16.840.1.101.3.4.2.4", "SHA-224", "2.16.840.1.101.3.4.2.1", "SHA-256",
            "2.16.840.1.101.3.4.2.2", "SHA-384", "2.16.840.1.101.3.4.2.3", "SHA-512", "1.2.840.113549.1.7.1", "data", "1.2.840.113549.1.7.2", "signedData");

    public static String getName(Object oid)
    {
        // The lookup uses the identifier's string form. An unknown identifier comes back as its
        // own text, and a null one becomes "null".
        String name = NAMES.get(String.valueOf(oid));
        return name == null ? String.valueOf(oid) : name;
    }
}
