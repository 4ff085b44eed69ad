package BelvaTec;

/**
 * A statement node of a parsed tree.
 */
public interface Node
{
}
