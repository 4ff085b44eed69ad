package BelvaTec;

/**
 * Takes the trace lines of a signing, up to its level.
 */
public interface TraceLogger
{
    int getLevel();

    boolean isEnabled();

    void log(int level, String message, String prefix);
}
