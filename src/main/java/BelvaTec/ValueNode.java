package BelvaTec;

/**
 * A constant value to be written as SQL.
 */
public class ValueNode
{
    private final Object value;

    public ValueNode(Object value)
    {
        this.value = value;
    }

    public Object getValue() { return value; }
}
