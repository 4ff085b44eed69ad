package BelvaTec;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The state a script runs in: its named items, the stack of current items, the stack of scopes
 * that expressions read, the elements being run and the place in the script.
 */
public class ScriptContext
{
    private final Map<String, ScriptItem> items = new HashMap<>();
    private final Deque<ScriptItem> itemStack = new ArrayDeque<>();
    /**
     * lookup reads these innermost first: push adds at the head and iteration runs from the head.
     */
    private final Deque<ScriptItem> scopes = new ArrayDeque<>();
    private final Deque<Object> running = new ArrayDeque<>();
    /**
     * What currentItem gives when no item is pushed.
     */
    private final ScriptItem root = new ScriptItem("_");
    private String location = "";
    /**
     * Counter behind uniqueName, shared by all prefixes.
     */
    private int unique;

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return location;
    }

    public void enter(Object element)
    {
        running.push(element);
    }

    public void exit(Object element)
    {
        // Removes the most recently entered occurrence of the element, even when it is not on top.
        running.remove(element);
    }

    /** An element's error: the element rethrows it, so the context only unwinds. */
    public void onError(Object element, DriverException error)
    {
    }

    public ScriptItem createItem(String name)
    {
        ScriptItem item = new ScriptItem(name);
        // A later item with the same name replaces the earlier for findItem.
        items.put(name, item);
        return item;
    }

    public String uniqueName(String prefix)
    {
        // E.g. uniqueName("t") gives "t1", then "t2"; uniqueName("u") next gives "u3".
        return prefix + (++unique);
    }

    public ScriptItem findItem(String name)
    {
        return items.get(name);
    }

    /** The innermost item, or the script's own item "_" outside any. */
    public ScriptItem currentItem()
    {
        return itemStack.isEmpty() ? root : itemStack.peek();
    }

    public void pushItem(ScriptItem item)
    {
        itemStack.push(item);
    }

    public void popItem()
    {
        // Each pop needs a matching push; ArrayDeque.pop throws on an empty stack.
        itemStack.pop();
    }

    public void pushScope(ScriptItem item)
    {
        scopes.push(item);
    }

    public void popScope()
    {
        scopes.pop();
    }

    /** The first value of the attribute in the innermost scope that has it, or "". */
    public String lookup(String attribute)
    {
        for (ScriptItem scope : scopes)
        {
            // With inherit set, a scope's source supplies an attribute the scope lacks before an
            // outer scope is tried.
            java.util.Vector<String> values = scope.values(attribute, true);
            if (values != null && !values.isEmpty())
                return values.get(0);
        }
        // A missing attribute reads as empty text, never null.
        return "";
    }
}
