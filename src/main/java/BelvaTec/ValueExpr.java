package BelvaTec;

/**
 * An expression that stands for a constant value.
 */
class ValueExpr extends Expression
{
    private final ValueNode operand;

    /**
     * Wraps the value node so a constant can stand where an Expression is expected.
     */
    ValueExpr(ValueNode operand)
    {
        this.operand = operand;
    }

    ValueNode getOperand() { return operand; }
}
