/*
 * Redeclares clone as public and returning Object, so callers can copy without Object's protected
 * access.
 */
package BelvaTec;

public interface Copyable extends Cloneable
{
    Object clone();
}
