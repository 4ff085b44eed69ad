package BelvaTec;

/**
 * The types an expression is evaluated with: what it takes in and what it gives out.
 */
public interface ExpressionContext
{
    DataType getInputType();

    DataType getOutputType();

    /** Writes DATETIME literals, as yyyy-MM-dd HH:mm:ss. */
    default DateTextFormatter getDateFormatter()
    {
        // Implementations may override this; by default this one pattern serves every DATETIME.
        return value -> value.format("yyyy-MM-dd HH:mm:ss");
    }
}
