package BelvaTec;

/**
 * A condition that tests a value for truth.
 */
class ValueCondition extends Expression
{
}
