package BelvaTec;

/**
 * Simple integer stack implementation. Does not guarantee thread safety 
 */
class IntStack
{
    private int[] items;
    private int capacity;
    private int size;
    
    /**
     * Create new IntStack.
     */
    public IntStack()
    {
        this.items = new int[16];
        this.capacity = 16;
        this.size = 0;
    }
    
    /**
     * Clear stack
     */
    public void clear()
    {
        this.size = 0;
    }

    /**
     * Push new item to stack.
     *
     * @param item item to push
     */
    public void push(int item)
    {
        // Store item
        this.items[size++] = item;
        
        // Is the stack full?
        if (this.size == this.capacity)
        {
            // Expand stack in size
            this.capacity *= 2;

            // Create new buffer for stack
            int[] newItems = new int[this.capacity];
            
            // Copy old data to new buffer
            System.arraycopy(this.items, 0, newItems, 0, this.size);
            
            // Replace buffer
            this.items = newItems;
        }
    }

    /**
     * Pop item from stack.
     *
     * @return returns popped item
     */
    public int pop()
    {
        // Return stored integer
        return this.items[--this.size];
    }

    /**
     * Peek topmost item on stack.
     *
     * @return peeked integer
     */
    public int peek()
    {
        // Same precondition as pop: the stack must not be empty.
        return this.items[this.size - 1];
    }

    /**
     * Get the depth of the stack.
     *
     * @return size of stack
     */
    public int depth()
    {
        return size;
    }
}
