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

    @Override
    public TypeInfo getTypeInfo() { return typeInfo; }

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
