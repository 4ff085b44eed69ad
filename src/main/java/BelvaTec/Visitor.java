package BelvaTec;

/**
 * Walks the parts of a statement node; a node hands itself to execute.
 */
public interface Visitor
{
}
