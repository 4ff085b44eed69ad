package BelvaTec;

/**
 * An error in a script element, with the element's name and the node's place in the script.
 */
public class ScriptException extends DriverException
{
    public ScriptException(String element, String message, ScriptNode node)
    {
        // A null node leaves the message as it is.
        super(element, node == null ? message : message + " (" + node.location + ")");
    }
}
