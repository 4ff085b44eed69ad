package BelvaTec;

/**
 * The part of a loop that runs once, after its last entry.
 */
public class LastSection implements ExecutableElement
{
    private final ScriptNode node;

    public LastSection(ScriptNode node)
    {
        this.node = node;
    }

    public void execute(ScriptContext ctx) throws DriverException
    {
        node.runChildren(ctx);
    }
}
