package BelvaTec;

/**
 * The body of a message: a part with a 4-byte length.
 */
public class BodyField extends HeaderField
{
    public BodyField()
    {
        // The body's length is written in 4 bytes.
        lengthSize = 4;
    }
}
