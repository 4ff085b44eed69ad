package BelvaTec;

/**
 * Where a component's log lines go: level, message and source.
 */
public interface LogWriter
{
    void write(int level, String message, String source);
}
