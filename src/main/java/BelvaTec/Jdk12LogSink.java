package BelvaTec;

/**
 * Log lines to standard error.
 */
public class Jdk12LogSink extends TextLogSink
{
    @Override
    protected void write(int level, String line)
    {
        // println adds the line separator, so line needs no ending of its own.
        System.err.println(line);
    }
}
