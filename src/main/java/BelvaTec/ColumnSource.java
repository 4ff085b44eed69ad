package BelvaTec;

/**
 * Where a select item's value comes from, written with its qualifier.
 */
public interface ColumnSource
{
    /**
     * The qualifier the item's value is written with.
     */
    String getQualifier();
}
