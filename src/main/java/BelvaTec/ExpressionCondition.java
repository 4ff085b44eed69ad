package BelvaTec;

/**
 * A value that stands as a condition by itself, such as a boolean column or a function call.
 */
public interface ExpressionCondition extends Condition
{
}
