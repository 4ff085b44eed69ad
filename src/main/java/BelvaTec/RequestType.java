package BelvaTec;

/**
 * The type of the requests an adapter sends.
 */
public class RequestType
{
}
