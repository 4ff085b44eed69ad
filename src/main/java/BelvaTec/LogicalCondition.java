/*
 * Holds a two-sided logical expression, fixed when it is built.
 */
package BelvaTec;

/**
 * left AND/OR right.
 */
public class LogicalCondition extends Expression
{
    private final Condition left;
    private final LogicalOperator operator;
    private final Condition right;

    /**
     * Both sides are cast to Condition here, so a Column that is not a Condition throws
     * ClassCastException at construction.
     */
    public LogicalCondition(Column left, LogicalOperator operator, Column right)
    {
        this.left = (Condition) left;
        this.operator = operator;
        this.right = (Condition) right;
    }

    public Condition getLeft() { return left; }

    public LogicalOperator getOperator() { return operator; }

    public Condition getRight() { return right; }
}
