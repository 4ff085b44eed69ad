package BelvaTec;

/**
 * A value that is true or false.
 */
public interface Condition extends Column
{
}
