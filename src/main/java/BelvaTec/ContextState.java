package BelvaTec;

/**
 * The state an enumeration context is in.
 */
public interface ContextState
{
}
