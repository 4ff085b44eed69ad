/*
 * Pairs a literal's DataType with its text; getValue returns that text unchanged.
 */
package BelvaTec;

/**
 * The type and text of a literal value.
 */
public class TypeInfo
{
    private final DataType type;
    private final String value;

    public TypeInfo(DataType type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public DataType getType() { return type; }

    public Object getValue() { return value; }

    public boolean asBoolean(boolean defaultValue)
    {
        // A null value gives the default; otherwise StringUtil.isTrue reads the text, and the same
        // default is passed on to it.
        return value == null ? defaultValue : StringUtil.isTrue(value, defaultValue);
    }
}
