package BelvaTec;

/**
 * An error of the data context or of the protocol under it; the first argument names where it
 * arose.
 */
public class DataContextException extends DriverException
{
    public DataContextException(String source, String message)
    {
        super(source, message);
    }

    public DataContextException(String source, String message, Throwable cause)
    {
        // The underlying error is kept as the cause.
        super(source, message, cause);
    }
}
