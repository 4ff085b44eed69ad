package BelvaTec;

/**
 * A node of a statement tree the SQL engine builds.
 */
public abstract class BaseNode implements Cloneable
{
}
