package BelvaTec;

/**
 * An error of a cipher, hash or MAC: a wrong call, argument or algorithm.
 */
public class CipherException extends Exception
{
    /**
     * Only the message is kept; the causing exception is not.
     */
    public CipherException(String message)
    {
        super(message);
    }
}
