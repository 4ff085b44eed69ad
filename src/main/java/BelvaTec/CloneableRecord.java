package BelvaTec;

/**
 * A record of values that copies itself field by field.
 */
public abstract class CloneableRecord implements Cloneable
{
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A shallow copy: reference fields are shared by the copy and the original.
        return super.clone();
    }
}
