package BelvaTec;

/**
 * What reads a session's replies.
 */
public interface SessionReader
{
}
