package BelvaTec;

/**
 * Reply holder: a reply message with database name, diagnostics and severity.
 */
public final class StringRecord
{
    /**
     * Public fields, read and written directly, with no checks.
     */
    public String value8464;
    public byte[] value4435;
    public short value4425;
}
