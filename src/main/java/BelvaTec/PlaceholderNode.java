/*
 * A BaseNode subclass that adds no members of its own.
 */
package BelvaTec;

public class PlaceholderNode extends BaseNode {
}
