package BelvaTec;

/**
 * One setting given to a storage client: a name, and a value to set or null to read it.
 */
public class ConfigProperty
{
    private final String name;
    /**
     * Null marks a read of the setting rather than a set.
     */
    private final String value;

    public ConfigProperty(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Names compare without regard to case, so "Timeout" matches "timeout".
     */
    public boolean hasName(String name)
    {
        return this.name.equalsIgnoreCase(name);
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
