package BelvaTec;

/**
 * What owns a component's connection.
 */
public interface ConnectionOwner
{
}
