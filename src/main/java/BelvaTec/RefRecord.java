package BelvaTec;

/**
 * Reply holder: an error reply's severity, diagnostics and database name.
 */
public final class RefRecord
{
    public short value4425;
    public String value4435;
    public String value8464;
}
