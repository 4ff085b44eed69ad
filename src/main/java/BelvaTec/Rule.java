package BelvaTec;

import java.util.List;

/**
 * What a table allows: its columns, each of which says whether a filter may use it.
 */
public class Rule
{
    private final List<ColumnInfo> columns;

    public Rule(List<ColumnInfo> columns)
    {
        this.columns = columns;
    }

    /** The column of that name, ignoring case; null when the table has none. */
    public ColumnInfo findColumn(String name)
    {
        // A linear scan; when names differ only in case, the first in the list wins.
        for (ColumnInfo column : columns)
            if (StringUtil.equalsIgnoreCase(column.getName(), name))
                return column;
        return null;
    }
}
