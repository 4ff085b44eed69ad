package BelvaTec;

/**
 * A session's input or output stream.
 */
public interface SessionStream
{
}
