package BelvaTec;

/**
 * A logger that cannot be set up as asked.
 */
public class LogException extends Exception
{
    public LogException(String message)
    {
        super(message);
    }
}
