package BelvaTec;

/**
 * Counts the work a context does.
 */
public interface PerfCounter
{
}
