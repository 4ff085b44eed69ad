package BelvaTec;

import java.util.List;

/**
 * A pass over a statement node, run under the pass that started it; what fails goes to the
 * shared errors.
 */
public abstract class RewriterBase
{
    protected final RewriterBase parent;
    /**
     * One list shared with the parent pass, so errors any nested pass adds are seen by all.
     */
    protected final List<Exception> errors;

    protected RewriterBase(RewriterBase parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    public abstract void rewrite(DbSchemaNode node, ExecutionContext context) throws Exception;

    /** Checks a value the pass meets, failing when it is one the source cannot take. */
    public void convert(Object value, ExecutionContext context) throws Exception
    {
    }
}
