package BelvaTec;

/**
 * A single value a query gave, whether its column holds a set of rows, and its kind.
 */
class ScalarResult implements QueryResult
{
    private final Object value;
    private final boolean rowSet;
    private final DataType type;

    ScalarResult(Object value, boolean rowSet, DataType type)
    {
        // Stored as given; Results.EMPTY uses a null value with DataType.NULL for no row.
        this.value = value;
        this.rowSet = rowSet;
        this.type = type;
    }

    @Override
    public Object getValue() { return value; }
}
