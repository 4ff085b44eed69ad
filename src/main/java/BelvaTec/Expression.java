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

    @Override
    public String asString(String defaultValue) throws DriverException
    {
        Object value = getTypeInfo().getValue();
        return value == null ? defaultValue : value.toString();
    }
}
