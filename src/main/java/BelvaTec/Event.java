package BelvaTec;

/**
 * An event with its name and details.
 */
public class Event
{
    private final String name;
    private final Object details;

    public Event(String name, Object details)
    {
        this.name = name;
        // details is untyped and stored as given, null included.
        this.details = details;
    }

    public String getName() { return name; }

    public Object getDetails() { return details; }
}
