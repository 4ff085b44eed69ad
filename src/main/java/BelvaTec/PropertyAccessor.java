package BelvaTec;

/**
 * One named setting to read (no value given) or to set to a value, for the whole component or
 * for one of its connections (the target, "" for none).
 */
public class PropertyAccessor
{
    private final String name;
    private final String value;
    private final String target;

    public PropertyAccessor(String name, String value)
    {
        // A target of "" applies the setting to the whole component.
        this(name, "", value);
    }

    public PropertyAccessor(String name, String target, String value)
    {
        this.name = name;
        this.target = target;
        this.value = value;
    }

    public String getName() { return name; }

    /**
     * Names match regardless of case.
     */
    public boolean is(String name) { return this.name.equalsIgnoreCase(name); }

    /**
     * A null value marks a read, not a set to null.
     */
    public boolean isQuery() { return value == null; }

    public boolean getBoolean() { return StringUtil.isTrue(value, false); }

    public String getString() { return value; }

    /**
     * This throws NumberFormatException on non-numeric text, and NullPointerException on a query,
     * whose value is null.
     */
    public int getIntValue() { return Integer.parseInt(value.trim()); }

    public String getTarget() { return target; }
}
