/*
 * The three kinds a table constraint can take.
 */
package BelvaTec;

public enum ConstraintType
{
    UNIQUE, PRIMARY_KEY, CHECK
}
