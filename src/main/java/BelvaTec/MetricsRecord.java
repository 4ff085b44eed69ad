package BelvaTec;

/**
 * Reply holder: OPNQRYRM's severity, diagnostics, query attributes and query instance id (value8539).
 */
public final class MetricsRecord
{
    public short value4425;
    public byte[] value4435;
    public byte value8521;
    public byte value8522;
    public byte value8523;
    public byte value8535;
    public byte value8499;
    public byte value8543;
    public byte value8528;
    public byte value8479;
    public long value8539;
    public short value8450;
}
