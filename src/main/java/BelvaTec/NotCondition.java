/*
 * Holds the single operand of a NOT in a final field.
 */
package BelvaTec;

/**
 * NOT operand.
 */
public class NotCondition extends Expression
{
    private final Column operand;

    public NotCondition(Column operand)
    {
        this.operand = operand;
    }

    public Column getOperand() { return operand; }
}
