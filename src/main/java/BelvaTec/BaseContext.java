package BelvaTec;

/**
 * The context a protocol layer works in.
 */
public interface BaseContext
{
}
