package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, in the order added.
 */
public class BaseList
{
    protected final List<Object> items = new ArrayList<>();

    public void add(Object item)
    {
        // Duplicates and nulls are kept, and count includes them.
        items.add(item);
    }

    public int count()
    {
        return items.size();
    }
}
