package BelvaTec;

import java.util.logging.Level;

/**
 * Log lines to java.util.logging: level 1 is SEVERE, 2 WARNING, 3 INFO, more FINE.
 */
public class Jdk14LogSink extends TextLogSink
{
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("BelvaTec");

    @Override
    protected void write(int level, String line)
    {
        // Zero and negative levels also give SEVERE, 4 and above FINE, which the default logging
        // setup does not show.
        LOGGER.log(level <= 1 ? Level.SEVERE : level == 2 ? Level.WARNING : level == 3 ? Level.INFO : Level.FINE, line);
    }
}
