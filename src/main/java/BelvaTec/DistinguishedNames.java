package BelvaTec;

import javax.security.auth.x500.X500Principal;

public final class DistinguishedNames
{
    /** The name as RFC 2253 writes it. */
    public static String toDisplayString(X500Principal name)
    {
        // The most specific name part comes first, with parts separated by commas without spaces.
        return name.getName(X500Principal.RFC2253);
    }
}
