package BelvaTec;

/**
 * A condition that matches a value against a pattern.
 */
class ValueMatchCondition extends Expression
{
}
