package BelvaTec;

/**
 * A node of an expression list.
 */
interface ExpressionNode
{
}
