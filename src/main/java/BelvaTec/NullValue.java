package BelvaTec;

/**
 * Marks content that is streamed between an encoding's header and trailer.
 */
public class NullValue
{
}
