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

        // A null operand gives false, not null.
        if (v == null)
        {
            return false;
        }

        return !parData.getConverter().toBoolean(v, false);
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
        // The result is constant exactly when the operand is.
        return operand.isConstant();
    }
}
