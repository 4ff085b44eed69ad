/*
 * Declares no members of its own; all behavior comes from BaseFunction2.
 */
package BelvaTec;

public class DefaultFunction extends BaseFunction2 {
}
