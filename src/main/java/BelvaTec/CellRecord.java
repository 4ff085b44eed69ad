package BelvaTec;

/**
 * Reply holder: QRYDSC column type codes, lengths and linked attributes.
 */
public final class CellRecord
{
    /**
     * Raw lists; nothing checks the element types put in them.
     */
    public java.util.ArrayList ids;
    public java.util.ArrayList values;
    public java.util.ArrayList attributes;
}
