package BelvaTec;

/**
 * A constant, or a parameter: a ParameterMarker (?) or a NamedParameter (@name).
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
        return this instanceof ParameterMarker || this instanceof NamedParameter;
    }

    public String getParameterName()
    {
        return isParameter() ? typeInfo.getValue().toString() : null;
    }
}
