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

    /** The kind of value it holds. */
    public DataType getDataType()
    {
        // Any Number, BigDecimal included, is NUMBER, and Date subclasses such as Timestamp are
        // DATETIME. Everything else, byte arrays included, falls to STRING.
        return value == null ? DataType.NULL : value instanceof Number ? DataType.NUMBER : value instanceof Boolean ? DataType.BOOLEAN
                : value instanceof java.util.Date ? DataType.DATETIME : DataType.STRING;
    }
}
