package BelvaTec;

/**
 * What writes a session's requests.
 */
public interface SessionWriter
{
}
