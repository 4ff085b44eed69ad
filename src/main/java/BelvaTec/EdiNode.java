package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A segment: its name (or, for the end of an interchange, group or transaction set, that
 * structure's name after "/") and its elements.
 */
public class EdiNode
{
    private final StringBuilder name = new StringBuilder();
    final List<EdiComposite> elements = new ArrayList<>();

    public void append(String text)
    {
        // The name may arrive in pieces, which join in order.
        name.append(text);
    }

    public void add(EdiComposite element)
    {
        elements.add(element);
    }

    public String getName()
    {
        // Trimmed, so whitespace around the name does not affect comparisons with tags.
        return name.toString().trim();
    }
}
