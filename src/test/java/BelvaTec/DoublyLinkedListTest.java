/*
 * Checks DoublyLinkedList's node-level edits: appends and inserts return the new node for later
 * use, and each removal must relink its neighbours, clear the removed node's next link and keep
 * head and tail right, down to an empty list.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DoublyLinkedListTest
{
    @Test
    void insertsAndRemovesAtHeadMiddleAndTail()
    {
        DoublyLinkedList list = new DoublyLinkedList();
        DoublyLinkedList.Node b = list.append("b");
        list.insertBefore(b, "a");
        DoublyLinkedList.Node d = list.append("d");
        DoublyLinkedList.Node c = list.insertAfter(b, "c");
        list.insertAfter(d, "e");
        assertEquals(List.of("a", "b", "c", "d", "e"), list.toList());
        // d.prev is updated by insertAfter(b), even though d was appended before c existed.
        assertEquals(c, d.prev);

        // remove returns the node's value and links b straight to d.
        assertEquals("c", list.remove(c));
        assertNull(c.next);
        assertEquals(d, b.next);
        assertEquals("a", list.remove(list.getHead()));
        assertEquals("e", list.remove(list.getTail()));
        assertEquals(List.of("b", "d"), list.toList());
        assertEquals(d, list.getTail());
        assertNull(list.getHead().prev);

        list.remove(b);
        list.remove(d);
        assertTrue(list.isEmpty());
        assertNull(list.getTail());
    }

    @Test
    void removesRangesAndUpToANode()
    {
        DoublyLinkedList list = new DoublyLinkedList();
        list.append(1);
        DoublyLinkedList.Node two = list.append(2);
        list.append(3);
        DoublyLinkedList.Node four = list.append(4);
        list.append(5);
        // Both ends are inclusive: two through four.prev removes 2 and 3, leaving 1, 4, 5.
        list.removeRange(two, four.prev);
        assertEquals(List.of(1, 4, 5), list.toList());
        assertEquals(4, list.getHead().next.value);
        // The given node is kept and only those before it are removed.
        list.removeUpTo(four);
        assertEquals(List.of(4, 5), list.toList());
        list.removeRange(four, list.getTail());
        assertTrue(list.isEmpty());
    }
}
