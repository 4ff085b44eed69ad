/*
 * Checks that IntStack keeps last-in-first-out order after 40 pushes, enough to pass its starting
 * size. It also checks that peek reads the top without removing it and that depth counts the
 * entries left.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IntStackTest
{
    @Test
    void growsPastItsStartSizeAndKeepsOrder()
    {
        IntStack stack = new IntStack();
        for (int i = 0; i < 40; i++)
        {
            stack.push(i);
        }
        assertEquals(39, stack.pop());
        assertEquals(38, stack.peek());
        assertEquals(39, stack.depth());
        for (int i = 38; i >= 0; i--)
        {
            assertEquals(i, stack.pop());
        }
        assertEquals(0, stack.depth());
    }
}
