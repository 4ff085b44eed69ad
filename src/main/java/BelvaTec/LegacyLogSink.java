package BelvaTec;

/**
 * Log lines to standard output, as the oldest runtimes allow.
 */
public class LegacyLogSink extends TextLogSink
{
    @Override
    protected void write(int level, String line)
    {
        // Every level goes to standard output; the level is not written.
        System.out.println(line);
    }
}
