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

    /** A constant of a typed value. */
    public Literal(TypedValue value)
    {
        // A null value makes a NULL constant, whatever type the typed value carries.
        this(new TypeInfo(value.getValue() == null ? DataType.NULL : value.getType(), value.getValue() == null ? null : value.getValue().toString()));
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

    /** The constant: a number as BigDecimal, a truth value as Boolean, NULL as null. */
    @Override
    public Object evaluateRow(EvaluationContext context, ResultSet2 row) throws Exception
    {
        Object value = typeInfo.getValue();
        // A parameter gives back its stored text, which getParameterName shows is its name.
        if (value == null || isParameter())
            return value;
        // Number text must parse as a BigDecimal or NumberFormatException is thrown; "1e3" becomes
        // 1E+3.
        return typeInfo.getType() == DataType.NUMBER ? new java.math.BigDecimal(value.toString())
                : typeInfo.getType() == DataType.BOOLEAN ? Boolean.valueOf(typeInfo.asBoolean(false)) : value;
    }

    public boolean isParameter()
    {
        // Parameters are told apart by subclass, not by data type.
        return this instanceof ParameterMarker || this instanceof NamedParameter;
    }

    public String getParameterName()
    {
        return isParameter() ? typeInfo.getValue().toString() : null;
    }
}
