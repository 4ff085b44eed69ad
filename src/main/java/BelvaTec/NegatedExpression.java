/*
 * Represents a logical NOT over one operand, with NULL passed through unchanged. Its result type
 * is BOOLEAN, and it counts as constant exactly when its operand does.
 */
package BelvaTec;

final class NegatedExpression
extends ExpressionBase
{
    private final Expression operand;

    public NegatedExpression(Expression operand)
    {
        this.operand = operand;
    }

    @Override
    public Object evaluateRow(
        EvaluationContext parData, 
        ResultSet2 row)
    throws Exception
    {
        Object v = operand.evaluateRow(parData, row);

        // NOT of NULL is NULL.
        if (v == null)
        {
            return null;
        }

        // A non-null operand is turned into a boolean by the context's converter and then
        // inverted.
        return !parData.getConverter().convert(v, false);
    }

    @Override
    public SqlTypeInfo resultType(EvaluationContext parData)
    throws Exception
    {
        return SqlTypeInfo.BOOLEAN;
    }

    @Override
    public boolean isConstant()
    throws Exception
    {
        return operand.isConstant();
    }
}
