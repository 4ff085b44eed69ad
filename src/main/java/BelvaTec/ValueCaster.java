package BelvaTec;

/**
 * Turns a column's value into the form the column's settings ask for.
 */
interface ValueCaster
{
    /**
     * Implementations may throw any checked exception, which callers must handle.
     */
    Object cast(Object value, ColumnMeta meta) throws Exception;
}
