package BelvaTec;

/**
 * The names an element's tag may be written under.
 */
public class KeywordNames
{
    private final String[] names;

    public KeywordNames(String... names)
    {
        this.names = names;
    }

    /** The node's name when it is one of these; any other is a ScriptException. */
    public String resolve(ScriptNode node) throws ScriptException
    {
        for (String name : names)
        {
            // Case is ignored, but the node's own spelling is returned.
            if (name.equalsIgnoreCase(node.name))
                return node.name;
        }
        // The first name labels the error, so there must be at least one name.
        throw new ScriptException(names[0], "Unexpected element " + node.name + ".", node);
    }
}
