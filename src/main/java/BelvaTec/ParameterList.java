package BelvaTec;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The parameters of a statement, in the order of its markers.
 */
public class ParameterList implements Iterable<Parameter>
{
    private final ArrayList<Parameter> items = new ArrayList<Parameter>();

    public void add(Parameter parameter) { items.add(parameter); }

    public Parameter get(int index) { return items.get(index); }

    public int size() { return items.size(); }

    /**
     * Works only on an existing slot; call ensureSize first, or ArrayList throws.
     */
    public void set(int index, Parameter parameter) { items.set(index, parameter); }

    /** Grows the list with empty slots to size entries. */
    public void ensureSize(int size)
    {
        // Slots added here hold null until set fills them, so iteration can yield null.
        while (items.size() < size)
            items.add(null);
    }

    @Override
    public Iterator<Parameter> iterator() { return items.iterator(); }
}
