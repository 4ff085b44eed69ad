/*
 * Builds slash-separated paths from a stack of pushed names, where each unnamed node gets its
 * 1-based index among its unnamed siblings.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PathStackTest {
    @Test
    void numbersUnnamedNodesAmongTheirSiblings() {
        PathStack stack = new PathStack();
        stack.push("root");
        stack.push("");
        stack.pop();
        stack.push("");
        stack.push("name");
        // The second unnamed child of root is numbered [2], even though the first was popped.
        assertEquals("/root/[2]/name", stack.getPath());
        assertEquals(3, stack.getDepth());

        // Popping a node starts the numbering of its children again.
        stack.pop();
        stack.pop();
        stack.push("");
        stack.push("");
        // Root keeps counting to [3], while the new child's own numbering restarts at [1].
        assertEquals("/root/[3]/[1]", stack.getPath());
    }
}
