package BelvaTec;

import java.util.TreeMap;

/**
 * A row of a REST source: its values by column name, ignoring case.
 */
class Row extends TreeMap<String, String>
{
    Row()
    {
        // Keys compare without case, so "Name" and "NAME" are one column and a later put replaces
        // the earlier.
        super(String.CASE_INSENSITIVE_ORDER);
    }

    String getValue(String column)
    {
        return get(column);
    }
}
