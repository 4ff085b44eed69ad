package BelvaTec;

/**
 * Allocates plain arrays on the heap.
 */
public class DefaultAllocator implements ByteAllocator
{
    public byte[] allocate(int size)
    {
        // The new array is zero-filled. A negative size throws NegativeArraySizeException.
        return new byte[size];
    }
}
