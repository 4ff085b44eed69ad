package BelvaTec;

/**
 * Skips the rest of the loop's current entry.
 */
public class ContinueException extends DriverException
{
    public ContinueException()
    {
        // The message shows only when nothing catches it, that is, when continue ran outside a
        // loop.
        super("continue", "Continue outside a loop.");
    }
}
