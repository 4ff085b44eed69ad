package BelvaTec;

/**
 * A column, table or select item of a statement: its names, type and size, and what it stands
 * for (a table's node, a function's call, a constant, a subquery or a source).
 */
public class ColumnDescriptor2
{
    private final String schema;
    private final String table;
    private final String name;
    private final String label;
    private final DataType dataType;
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean nullable;
    String catalog;
    String alias;
    DbSchemaNode node;
    ColumnDescriptor2 base;
    FunctionCall invocation;
    ColumnSource source;
    Object constant;
    DbSchemaNode subquery;
    GeneratedColumn generatedColumn;

    public ColumnDescriptor2(String schema, String table, String name, String label, DataType dataType, int length, int precision, int scale, boolean nullable)
    {
        this.schema = schema;
        this.table = table;
        this.name = name;
        this.label = label;
        this.dataType = dataType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public String getCatalog() { return catalog; }

    public String getSchema() { return schema; }

    public String getTable() { return table; }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public DataType getDataType() { return dataType; }

    public int getLength() { return length; }

    public int getPrecision() { return precision; }

    public int getScale() { return scale; }

    public boolean isNullable() { return nullable; }

    public String getAlias() { return alias; }

    public boolean hasAlias() { return !StringUtil.isEmpty(alias); }

    /** A table whose statement is known. */
    public boolean isResolved() { return node != null; }

    public DbSchemaNode getNode() { return node; }

    public ColumnDescriptor2 getBase() { return base; }

    public boolean isFunction() { return invocation != null; }

    public FunctionCall getInvocation() { return invocation; }

    public ColumnSource getSource() { return source; }

    public Object getConstant() { return constant; }

    public DbSchemaNode getSubquery() { return subquery; }

    public GeneratedColumn getGeneratedColumn() { return generatedColumn; }
}
