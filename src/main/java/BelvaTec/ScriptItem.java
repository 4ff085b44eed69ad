package BelvaTec;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named set of attributes, each with one or more values, read by name in any case. An item
 * may take its source's attributes where it has none of its own.
 */
public class ScriptItem
{
    private String name;
    private ScriptItem source;
    /**
     * Keys are lowercased on every write and read, so names ignore case; insertion order sets the
     * order attributeNames returns.
     */
    private final Map<String, Vector<String>> attributes = new LinkedHashMap<>();
    private final Hashtable<String, String> namespaces = new Hashtable<>();

    public ScriptItem(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSource(ScriptItem source)
    {
        this.source = source;
    }

    /** The namespaces the item declares, by prefix. */
    public Hashtable<String, String> namespaces()
    {
        return namespaces;
    }

    public void set(String attribute, String value)
    {
        Vector<String> values = new Vector<>();
        values.add(value);
        // Replaces all earlier values with this one, whereas add appends.
        attributes.put(attribute.toLowerCase(), values);
    }

    public void add(String attribute, String value)
    {
        attributes.computeIfAbsent(attribute.toLowerCase(), k -> new Vector<>()).add(value);
    }

    public void clear()
    {
        // Drops only the attributes; namespaces and source stay.
        attributes.clear();
    }

    /** The attribute's values, from the source when inherit is set and the item has none; else null. */
    public Vector<String> values(String attribute, boolean inherit)
    {
        Vector<String> values = attributes.get(attribute.toLowerCase());
        // Inherits only when the item has no entry, so its own values hide all of the source's.
        // Sources must not form a cycle, or this recursion never ends.
        if (values == null && inherit && source != null)
            return source.values(attribute, true);
        return values;
    }

    /**
     * The names of the attributes that match the wildcard pattern, or, for "@prefix", those of
     * that namespace; with recursive, the source's too.
     */
    public Vector<String> attributeNames(String pattern, boolean recursive)
    {
        Vector<String> names = new Vector<>();
        // "@Ex" becomes the pattern "ex:*"; other patterns are lowercased to match the stored
        // keys.
        String wildcard = pattern.startsWith("@") ? pattern.substring(1).toLowerCase() + ":*" : pattern.toLowerCase();
        for (String attribute : attributes.keySet())
        {
            if (WildcardMatcher.matches(attribute, wildcard))
                names.add(attribute);
        }
        // The source gets the original pattern; its names follow the item's own, and duplicates
        // are skipped.
        if (recursive && source != null)
        {
            for (String attribute : source.attributeNames(pattern, true))
            {
                // Vector.contains scans the list, so merging grows with the square of the name
                // count.
                if (!names.contains(attribute))
                    names.add(attribute);
            }
        }
        return names;
    }
}
