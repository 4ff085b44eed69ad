package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rows read from a source, each row a value for each column.
 */
class Page
{
    private final int columns;
    private final List<String[]> rows = new ArrayList<String[]>();
    private int size;

    Page(int columns)
    {
        this.columns = columns;
    }

    void newRow()
    {
        rows.add(new String[columns]);
    }

    /** Sets a value of the last row. */
    void setValue(int column, String value)
    {
        // newRow must be called first; with no rows this index is -1 and throws.
        rows.get(rows.size() - 1)[column] = value;
        // Null values add nothing, and the size counts characters, not bytes.
        size += value == null ? 0 : value.length();
    }

    /** The characters its values hold. */
    int getSize() { return size; }
}
