package BelvaTec;

/**
 * A coder's properties that it cannot work with.
 */
public class UnsupportedPropertiesException extends ProtocolException
{
    /**
     * Thrown as a ProtocolException, so handlers of that catch this too.
     */
    public UnsupportedPropertiesException(String message)
    {
        super(message);
    }
}
