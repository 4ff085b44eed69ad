package BelvaTec;

/**
 * A script element that runs.
 */
public interface ExecutableElement
{
    /**
     * Runs with the given script context; failures surface as DriverException.
     */
    void execute(ScriptContext ctx) throws DriverException;
}
