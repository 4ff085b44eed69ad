/*
 * A single callback taking a log message and its level.
 */
package BelvaTec;

public interface LogListener
{
    void onLog(int level, String message);
}
