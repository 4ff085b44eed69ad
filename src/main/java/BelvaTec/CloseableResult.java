package BelvaTec;

/**
 * A result holding other results, all closed by closeAll.
 */
public interface CloseableResult
{
    /**
     * Closes every held result; it may throw any exception.
     */
    void closeAll() throws Exception;
}
