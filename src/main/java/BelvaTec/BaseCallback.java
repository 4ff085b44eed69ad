package BelvaTec;

/**
 * The type of the callbacks a protocol layer reports through.
 */
public interface BaseCallback
{
}
