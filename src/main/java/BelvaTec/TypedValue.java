package BelvaTec;

/**
 * A value the local evaluator computed, with its kind, the session it was computed in and its SQL
 * type when known.
 */
public class TypedValue
{
    private final DataType type;
    private final Object value;
    private final SessionContext session;
    private final SqlTypeInfo sqlType;

    /**
     * sqlType may be null when the SQL type is not known.
     */
    public TypedValue(DataType type, Object value, SessionContext session, SqlTypeInfo sqlType)
    {
        this.type = type;
        this.value = value;
        this.session = session;
        this.sqlType = sqlType;
    }

    public DataType getType() { return type; }

    public Object getValue() { return value; }
}
