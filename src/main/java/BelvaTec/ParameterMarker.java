package BelvaTec;

/**
 * A positional parameter marker, ?; one that replaced a named parameter keeps the name it is
 * bound by.
 */
public class ParameterMarker extends Literal
{
    public ParameterMarker(String name)
    {
        // An unnamed marker's text is "?"; a named one's text is its name.
        super(DataType.STRING, name == null ? "?" : name);
    }
}
