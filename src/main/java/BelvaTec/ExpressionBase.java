package BelvaTec;

/**
 * An expression the local evaluator computes for each row, rather than one the server runs.
 */
abstract class ExpressionBase extends Expression
{
}
