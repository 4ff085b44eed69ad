/*
 * Keeps an ordered doubly linked list of Node objects; every insert and remove keeps the head and
 * tail fields current. Insert methods return the new Node, which callers keep as a handle for
 * later inserts beside it or for removal. Nodes passed in must belong to this list, because the
 * middle cases follow node.prev and node.next without checks. toList copies the values from head
 * to tail into a Vector.
 */
package BelvaTec;

import java.util.Vector;

class DoublyLinkedList
{
    private Node head;
    private Node tail;

    public DoublyLinkedList()
    {
        this.head = null;
        this.tail = null;
    }

    public Node getHead()
    {
        return this.head;
    }

    public Node getTail()
    {
        return this.tail;
    }

    public boolean isEmpty()
    {
        return (this.head == null);
    }

    /**
     * An empty list is recognised by a null tail, and the first value becomes both head and tail.
     */
    public Node append(final Object value)
    {
        if (this.tail == null)
        {
            this.head = new Node(value);
            this.tail = this.head;

            return this.head;
        }
        return this.insertAfter(this.tail, value);
    }

    public Node insertBefore(final Node node, final Object value)
    {
        final Node insert = new Node(value);

        // Head insert: the new node becomes head; when the list holds one node, that node stays
        // tail and takes the new node as prev.
        if (node == this.head)
        {
            if (this.head == this.tail)
            {
                this.head = insert;
                this.head.next = this.tail;
                this.tail.prev = this.head;
            }
            else
            {
                this.head.prev = insert;
                insert.next = this.head;
                this.head = insert;
            }
        }
        else
        {
            // For a non-head node prev is non-null, so the new node is spliced in between prev and
            // node.
            final Node prevNode = node.prev;

            insert.next = node;
            node.prev = insert;

            prevNode.next = insert;
            insert.prev = prevNode;
        }

        return insert;
    }

    public Node insertAfter(final Node node, final Object value)
    {
        final Node insert = new Node(value);

        // Tail insert moves the tail forward; with a single node the old node stays head.
        if (node == this.tail)
        {
            if (this.head == this.tail)
            {
                this.tail = insert;
                this.head.next = this.tail;
                this.tail.prev = this.head;
            }
            else
            {
                this.tail.next = insert;
                insert.prev = this.tail;
                this.tail = insert;
            }
        }
        else
        {
            final Node nextNode = node.next;

            node.next = insert;
            insert.prev = node;

            insert.next = nextNode;
            nextNode.prev = insert;
        }

        return insert;
    }

    public Object remove(final Node node)
    {
        // Removing the head of a one-node list leaves both head and tail null.
        if (node == this.head)
        {
            this.head = this.head.next;

            if (this.head == null)
            {
                this.tail = null;
            }
            else
            {
                this.head.prev = null;
            }
        }
        else if (node == this.tail)
        {
            this.tail = node.prev;

            if (this.tail == null)
            {
                this.head = null;
            }
            else
            {
                this.tail.next = null;
            }
        }
        else
        {
            final Node lastNode = node.prev;
            final Node nextNode = node.next;

            lastNode.next = nextNode;
            nextNode.prev = lastNode;
        }

        // The removed node's links are cleared, so it no longer reaches into the list.
        node.next = null;
        node.prev = null;

        return node.value;
    }

    public void removeUpTo(final Node node)
    {
        // Removes nodes from the front until node is head, leaving node itself in place; if node
        // is not in the list, the list ends up empty.
        while (this.head != null && this.head != node)
            this.remove(this.head);
    }

    // unlinks the nodes from first to last, both included
    public void removeRange(final Node first, final Node last)
    {
        // Head and tail are first moved past the range, then first.prev and last.next are joined;
        // the unlinked run keeps its internal links and its outer prev and next pointers.
        if (this.head == first)
        {
            this.head = last.next;
        }

        if (this.tail == last)
        {
            this.tail = first.prev;
        }

        if (first.prev != null)
        {
            first.prev.next = last.next;
        }

        if (last.next != null)
        {
            last.next.prev = first.prev;
        }
    }

    /**
     * Drops only the head and tail references; the nodes keep their links to each other.
     */
    public void clear()
    {
        this.head = null;
        this.tail = null;
    }

    public Vector toList()
    {
        final Vector list = new Vector();
        Node current = this.head;

        while (current != null)
        {
            list.add(current.value);
            current = current.next;
        }

        return list;
    }

    class Node
    {
        public Node prev;
        public Node next;
        public Object value;
        public Object extra;

        public Node(final Object value)
        {
            this.prev = null;
            this.next = null;
            this.value = null;
            this.extra = null;
            this.value = value;
        }
    }
}
