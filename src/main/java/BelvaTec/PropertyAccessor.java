package BelvaTec;

/**
 * One named setting to read (no value given) or to set to a value.
 */
public class PropertyAccessor
{
    private final String name;
    private final String value;

    public PropertyAccessor(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public boolean is(String name) { return this.name.equalsIgnoreCase(name); }

    public boolean isQuery() { return value == null; }

    public boolean getBoolean() { return StringUtil.isTrue(value, false); }

    public String getString() { return value; }
}
