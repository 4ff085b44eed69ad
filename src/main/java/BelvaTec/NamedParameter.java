package BelvaTec;

/**
 * A parameter written by name, such as @id.
 */
public class NamedParameter extends Literal
{
    public NamedParameter(String name)
    {
        // Kept as a string literal whose value is the name as written.
        super(DataType.STRING, name);
    }
}
