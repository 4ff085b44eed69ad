package BelvaTec;

import java.io.PrintWriter;

/**
 * The driver's log: one line per call, the prefix followed by the message. The callers decide
 * which levels they write.
 */
public class Logger
{
    private final PrintWriter out;

    public Logger(PrintWriter out)
    {
        this.out = out;
    }

    /** A line of a category, from a pattern with {n} placeholders. */
    public void log(int level, LogCategory category, String pattern, Object[] args)
    {
        // The category's label and a space lead the line: "[Table Backup] " followed by the
        // formatted pattern.
        log(level, category + " ", StringUtil.format(pattern, args));
    }

    public void log(int level, String prefix, String message)
    {
        // Locking on the writer keeps each thread's line whole; it is flushed at once.
        synchronized (out)
        {
            out.println(prefix + message);
            out.flush();
        }
    }
}
