package BelvaTec;

/**
 * Reply holder: ACCRDBRM's fields; value53 holds the TYPDEFOVR CCSIDs (high half code point, low half CCSID).
 */
public final class FontRecord
{
    /**
     * Public fields filled from the reply; an absent field keeps null or zero.
     */
    public byte[] value8501;
    public byte[] value47;
    public byte[] value4398;
    public byte value8492;
    /**
     * Example: code point 4 with CCSID 1208 packs as (4 << 16) | 1208 = 263352.
     */
    public int[] value53;
    public short value8485;
    public short value4425;
    public byte[] value8451;
    public byte[] value4584;
    public short tag4584;
    public byte[] value4512;
    public short code6418;
    public byte[] value6418;
    public byte[] head4585;
    public byte[] tail4585;
    public byte[] value4435;
}
