package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a segment: its components, in repetitions that closeGroup separates.
 */
public class EdiComposite
{
    private String name = "";
    final List<List<String>> groups = new ArrayList<>();
    /**
     * Always the last list in groups; new values go here.
     */
    private List<String> current = new ArrayList<>();
    private boolean collapsed;

    public EdiComposite()
    {
        // An empty first repetition exists from the start, so groups.get(0) always exists.
        groups.add(current);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /** The number of components. */
    public int size()
    {
        // Sums over all repetitions; an empty one adds 0.
        int size = 0;
        for (List<String> group : groups)
            size += group.size();
        return size;
    }

    /** Marks the element as made of components. */
    public void collapse()
    {
        collapsed = true;
    }

    public boolean isCollapsed()
    {
        return collapsed;
    }

    public void addValue(String value)
    {
        current.add(value);
    }

    /** A field's values are components of the element. */
    public void addField(EdiField field)
    {
        current.addAll(field.values);
    }

    /** Ends a repetition; the next values start another. */
    public void closeGroup()
    {
        current = new ArrayList<>();
        // A repetition closed with nothing added stays in groups as an empty list.
        groups.add(current);
    }
}
