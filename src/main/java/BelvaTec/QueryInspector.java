package BelvaTec;

/**
 * Tells what a SELECT asks for.
 */
final class QueryInspector
{
    /** A SELECT with nothing to read: no FROM, or no items and no *. */
    static boolean isEmptyQuery(JoinRelation select)
    {
        // && binds tighter than ||, so a missing FROM alone makes the query empty, whatever its
        // items.
        return select.getTable() == null || select.getColumns().isEmpty() && !select.isSelectAll();
    }
}
