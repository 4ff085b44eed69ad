package BelvaTec;

/**
 * The part of a loop that runs once, before its first entry.
 */
public class FirstSection implements ExecutableElement
{
    private final ScriptNode node;

    public FirstSection(ScriptNode node)
    {
        this.node = node;
    }

    /**
     * Runs the node's children with the caller's context; a DriverException from them reaches the
     * caller.
     */
    public void execute(ScriptContext ctx) throws DriverException
    {
        node.runChildren(ctx);
    }
}
