package BelvaTec;

/**
 * Where a SELECT stands: at the top of the statement, or nested in the SELECT of its parent scope.
 */
public class JoinScope
{
    /**
     * Null for the scope at the top of the statement; isNested tests only this.
     */
    private final JoinScope parent;
    private final ExecutionContext context;

    public JoinScope(JoinScope parent, ExecutionContext context)
    {
        this.parent = parent;
        this.context = context;
    }

    public boolean isNested() { return parent != null; }
}
