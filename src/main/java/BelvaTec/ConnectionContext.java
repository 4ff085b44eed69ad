package BelvaTec;

/**
 * The connection an adapter works for.
 */
public interface ConnectionContext
{
}
