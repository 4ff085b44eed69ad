package BelvaTec;

/**
 * The running value of an aggregate in a group; empty until a value is added.
 */
abstract class AggregateValue
{
    protected Object value;

    protected AggregateValue(Object value)
    {
        this.value = value;
    }

    public abstract AggregateValue copy();

    protected abstract void clear();

    public boolean isEmpty()
    {
        // Empty means a null value, so setValue(null) makes it empty again.
        return value == null;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }
}
