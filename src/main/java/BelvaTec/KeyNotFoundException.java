package BelvaTec;

/**
 * A REST source has nothing under the key asked for (HTTP 404).
 */
class KeyNotFoundException extends DataContextException
{
    KeyNotFoundException(String source, String message)
    {
        super(source, message);
    }
}
