package BelvaTec;

/**
 * The type of the responses an adapter reads.
 */
public class ResponseType
{
}
