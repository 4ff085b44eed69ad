package BelvaTec;

/**
 * An error of a protocol or data format, with its code; unchecked.
 */
public class ProtocolException extends RuntimeException
{
    private final int code;

    public ProtocolException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public ProtocolException(String message)
    {
        // Code 0 marks an error with no specific code.
        this(0, message);
    }

    public ProtocolException(Throwable cause)
    {
        super(describe(cause), cause);
        // Wrapping another ProtocolException keeps its code; any other cause gives 0.
        this.code = cause instanceof ProtocolException ? ((ProtocolException) cause).code : 0;
    }

    public int getCode()
    {
        return code;
    }

    /** The message of an error, or its class name when it has none. */
    public static String describe(Throwable error)
    {
        // The class name stands in for a null message, so the text is never null.
        return error.getMessage() == null ? error.getClass().getName() : error.getMessage();
    }
}
