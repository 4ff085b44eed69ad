package BelvaTec;

/**
 * Gives the arrays a value keeps its bytes in.
 */
public interface ByteAllocator
{
    /**
     * The array must hold at least size bytes; BaseValue fills it up to that.
     */
    byte[] allocate(int size);
}
