package BelvaTec;

import java.util.Vector;

/**
 * A node of a parsed script: its tag name, attributes, place in the script, the element built
 * for it, and the nodes inside it.
 */
public class ScriptNode
{
    public final String name;
    public final String location;
    public final Vector<NodeAttribute> attributes = new Vector<>();
    public Object element;
    private final Vector<ScriptNode> children = new Vector<>();

    public ScriptNode(String name, String location)
    {
        this.name = name;
        this.location = location;
    }

    /**
     * The live list: nodes added through it are the ones runChildren looks at.
     */
    public Vector<ScriptNode> children()
    {
        return children;
    }

    public void removeChild(ScriptNode child)
    {
        children.remove(child);
    }

    /** Runs the element of each node inside this one. */
    public void runChildren(ScriptContext ctx) throws DriverException
    {
        // Loops over a copy so an element may remove nodes while they run; nodes whose element is
        // not executable are skipped.
        for (ScriptNode child : new Vector<>(children))
        {
            if (child.element instanceof ExecutableElement)
                ((ExecutableElement) child.element).execute(ctx);
        }
    }
}
