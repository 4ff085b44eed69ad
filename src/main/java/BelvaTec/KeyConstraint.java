package BelvaTec;

/**
 * A UNIQUE, PRIMARY KEY or CHECK constraint over its columns (for CHECK, the condition).
 */
public class KeyConstraint
{
    private final ConstraintType type;
    private final ExpressionList columns;

    public KeyConstraint(ConstraintType type, ExpressionList columns)
    {
        this.type = type;
        this.columns = columns;
    }

    public ConstraintType getType() { return type; }

    public ExpressionList getColumns() { return columns; }
}
