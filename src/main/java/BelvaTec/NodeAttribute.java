package BelvaTec;

/**
 * An attribute of a script node, as written.
 */
public class NodeAttribute
{
    private final String name;
    private final String value;

    /**
     * The name and the value are both kept exactly as given, null included.
     */
    public NodeAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
