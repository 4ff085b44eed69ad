package BelvaTec;

/**
 * A result column taken from an element of a SELECT list: its description, and its value and
 * text in a cursor's current row.
 */
interface ResultSource
{
    boolean isAvailable();

    ColumnInfo getColumnInfo();

    /**
     * Reads from the cursor's current row, so the cursor must already be on a row.
     */
    Object getValue(ResultSet2 cursor, int fieldIndex) throws Exception;

    String getText(ResultSet2 cursor) throws Exception;
}
