package BelvaTec;

/**
 * Query results that hold nothing.
 */
final class Results
{
    /** No value: the query gave no row. */
    static final ScalarResult EMPTY = new ScalarResult(null, false, DataType.NULL);
}
