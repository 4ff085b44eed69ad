package BelvaTec;

/**
 * The types an expression is evaluated with: what it takes in and what it gives out.
 */
public interface ExpressionContext
{
    DataType getInputType();

    DataType getOutputType();
}
