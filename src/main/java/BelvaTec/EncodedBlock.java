package BelvaTec;

/**
 * An encoded structure whose content goes in at headerLength: what comes before is the header,
 * the rest the trailer.
 */
public class EncodedBlock
{
    public final byte[] data;
    public final int headerLength;

    public EncodedBlock(byte[] data, int headerLength)
    {
        // The array is kept as given, not copied, so changes by the caller show here.
        this.data = data;
        this.headerLength = headerLength;
    }
}
