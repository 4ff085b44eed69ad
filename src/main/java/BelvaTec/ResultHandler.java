package BelvaTec;

/**
 * Receives the events of a result.
 */
public interface ResultHandler
{
}
