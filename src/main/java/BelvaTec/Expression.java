package BelvaTec;

/**
 * A node of an expression tree, with the name and alias it is selected under.
 */
public abstract class Expression implements Condition
{
    protected String name;
    protected String alias;
    protected Object defaultValue;
    protected boolean aliased;
    protected Object qualifier;

    public String getName() { return name; }

    public String getAlias() { return alias; }

    public Object getDefault() { return defaultValue; }

    /** Whether a value is set to it, as to the columns of an INSERT or UPDATE. */
    public boolean hasDefault() { return defaultValue != null; }

    /** Whether the server computes its column. */
    public boolean isGenerated() { return getDescriptor() != null && getDescriptor().getGeneratedColumn() != null; }

    public boolean hasAlias() { return aliased; }

    /** The name a result column takes: the alias, or else the name. */
    public String getLabel() { return hasAlias() ? alias : name; }

    public boolean hasQualifier() { return qualifier != null; }

    public Object getQualifier() { return qualifier; }

    /** The column this expression reads; null for others. */
    public ColumnDescriptor2 getDescriptor() { return null; }

    public String getColumnName() { return name; }

    @Override
    public TypeInfo getTypeInfo() { return new TypeInfo(DataType.UNKNOWN, null); }

    @Override
    public Column getValue() { return this; }

    @Override
    public boolean isConstant() throws Exception { return false; }

    /** The value in a row, computed by the local evaluator; only some expressions have one. */
    public Object evaluateRow(EvaluationContext context, ResultSet2 row) throws Exception
    {
        throw new DataContextException("Evaluation", name + " cannot be evaluated here.");
    }

    /** The type of the value evaluateRow gives. */
    public SqlTypeInfo resultType(EvaluationContext context) throws Exception
    {
        // VARCHAR with zero precision, scale and length unless a subclass says otherwise.
        return new SqlTypeInfo(java.sql.Types.VARCHAR, 0, 0, 0);
    }

    @Override
    public String asString(String defaultValue) throws DriverException
    {
        Object value = getTypeInfo().getValue();
        return value == null ? defaultValue : value.toString();
    }
}
