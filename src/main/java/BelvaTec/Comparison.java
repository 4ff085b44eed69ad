/*
 * Holds a comparison of two columns by an operator. The three-argument constructor passes a null
 * qualifier and zero flags to the full one.
 */
package BelvaTec;

/**
 * left operator right, with the qualifier and flags some operators carry.
 */
public class Comparison extends Expression
{
    private final Column left;
    private final ComparisonOperator operator;
    private final Column right;
    private final int flags;

    public Comparison(Column left, ComparisonOperator operator, Column right)
    {
        this(left, operator, null, right, 0);
    }

    public Comparison(Column left, ComparisonOperator operator, Object qualifier, Column right, int flags)
    {
        this.left = left;
        this.operator = operator;
        // qualifier is inherited from Expression, not declared here.
        this.qualifier = qualifier;
        this.right = right;
        this.flags = flags;
    }

    public Column getLeft() { return left; }

    public ComparisonOperator getOperator() { return operator; }

    public Column getRight() { return right; }

    /**
     * Zero unless the full constructor was given flags.
     */
    public int getFlags() { return flags; }
}
