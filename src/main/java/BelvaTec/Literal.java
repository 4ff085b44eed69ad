package BelvaTec;

/**
 * A constant, or a parameter marker (a STRING literal whose text starts with '@' or is '?').
 */
public class Literal extends Expression
{
    private final TypeInfo typeInfo;

    public Literal(DataType type, String value)
    {
        this(new TypeInfo(type, value));
    }

    public Literal(TypeInfo typeInfo)
    {
        this.typeInfo = typeInfo;
    }

    public static Literal nullValue()
    {
        return new Literal(DataType.NULL, null);
    }

    @Override
    public TypeInfo getTypeInfo() { return typeInfo; }

    @Override
    public boolean isConstant() { return !isParameter(); }

    public boolean isParameter()
    {
        Object value = typeInfo.getValue();
        return typeInfo.getType() == DataType.STRING && value != null && (value.equals("?") || value.toString().startsWith("@"));
    }

    public String getParameterName()
    {
        return isParameter() ? typeInfo.getValue().toString() : null;
    }
}
