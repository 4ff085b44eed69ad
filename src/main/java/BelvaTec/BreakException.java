package BelvaTec;

/**
 * Ends the loop it is thrown in.
 */
public class BreakException extends DriverException
{
    public BreakException()
    {
        // Every break carries this same code and message; no loop label is kept.
        super("break", "Break outside a loop.");
    }
}
