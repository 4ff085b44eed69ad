package BelvaTec;

/**
 * A setting a client refuses, with its error code.
 */
public class ConfigurationException extends Exception
{
    private final int code;

    public ConfigurationException(int code, String message)
    {
        super(message);
        // The code is kept beside the message, which goes to Exception.
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
