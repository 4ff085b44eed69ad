package BelvaTec;

/**
 * Something with a name.
 */
public interface NamedElement
{
    String getName();
}
