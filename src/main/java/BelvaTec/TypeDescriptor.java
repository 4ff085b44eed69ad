package BelvaTec;

/**
 * The JDBC type chosen for a column (typeName holds its type code), with precision, scale and
 * display size.
 */
public class TypeDescriptor
{
    public int typeName;
    public int precision;
    public int scale;
    public int displaySize;

    /**
     * Stored as given; nothing checks scale against precision.
     */
    public TypeDescriptor(int typeName, int precision, int scale, int displaySize)
    {
        this.typeName = typeName;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }
}
