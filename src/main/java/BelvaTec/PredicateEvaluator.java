package BelvaTec;

import java.math.BigDecimal;

/**
 * Evaluates a call of a function the local evaluator knows, when its arguments are constants; a
 * parameter's value is not known before the statement runs.
 */
class PredicateEvaluator implements TypedPredicate
{
    private final Column column;
    private final ParserFunction function;

    PredicateEvaluator(Column column, ParserFunction function)
    {
        this.column = column;
        this.function = function;
    }

    /** A trial: an error for an unknown function, partial when an argument is no constant. */
    EvalResult evaluate(SchemaCache cache) throws Exception
    {
        // An unknown function makes the trial an error, so the call is never evaluated locally.
        if (function == null)
            return new EvalResult(true, false);
        // A null or non-constant argument, such as a parameter, makes the trial partial.
        for (Column argument : ((FunctionCall) column).getArguments())
            if (argument == null || !argument.isConstant())
                return new EvalResult(false, true);
        return new EvalResult(false, false);
    }

    Object evaluate(SchemaCache cache, ParameterList parameters) throws Exception
    {
        ExpressionList<Column> arguments = ((FunctionCall) column).getArguments();
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++)
        {
            Object value = ((Literal) arguments.get(i)).evaluateRow(null, null);
            // A BigDecimal with no fraction, such as 42, is passed on as an Integer; intValueExact
            // throws when the value falls outside int range, such as 3000000000.
            values[i] = value instanceof BigDecimal && ((BigDecimal) value).scale() <= 0 ? Integer.valueOf(((BigDecimal) value).intValueExact()) : value;
        }
        return function.evaluate(null, values);
    }

    boolean isDeterministic()
    {
        // Only a known function counts as deterministic.
        return function != null;
    }

    SqlTypeInfo typeOf(SchemaCache cache)
    {
        return new SqlTypeInfo(function.sqlType, 0, 0, 0);
    }
}
