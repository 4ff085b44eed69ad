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
    /**
     * Set only by the table-reference constructor.
     */
    String catalog;
    String alias;
    /**
     * Null until resolved; isResolved tests exactly this.
     */
    DbSchemaNode node;
    ColumnDescriptor2 base;
    FunctionCall invocation;
    ColumnSource source;
    Object constant;
    /**
     * Holds the join argument of the query constructor. getJoin returns it only when it is a
     * JoinRelation.
     */
    DbSchemaNode subquery;
    GeneratedColumn generatedColumn;
    private ExpressionList columns;
    private Object options;
    private ExpressionList tables;
    private Condition where;
    StatementNode statement;
    /**
     * The next FROM item; null for the last one.
     */
    ColumnDescriptor2 next;
    private ExpressionList groupBy;
    private ExpressionList orderBy;
    private int limit;

    /**
     * These nine values are fixed here. The other fields are filled in later from within the
     * package.
     */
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

    /** A column taken from a source. */
    public ColumnDescriptor2(ColumnSource source)
    {
        // Unknown type, size 0, nullable: only the source is known.
        this(null, null, null, null, DataType.UNKNOWN, 0, 0, 0, true);
        this.source = source;
    }

    /** A named constant. */
    public ColumnDescriptor2(String name, Object constant)
    {
        this(null, null, name, null, DataType.UNKNOWN, 0, 0, 0, true);
        this.constant = constant;
    }

    /** A table by name alone. */
    public ColumnDescriptor2(String name)
    {
        this(null, null, name, null, DataType.UNKNOWN, 0, 0, 0, true);
    }

    /** A table reference: its schema, catalog, name and alias. */
    public ColumnDescriptor2(String schema, String catalog, String name, String alias)
    {
        // table stays null; name carries the table's own name.
        this(schema, null, name, null, DataType.UNKNOWN, 0, 0, 0, true);
        this.catalog = catalog;
        this.alias = alias;
    }

    /**
     * A FROM item over a query: its parts, the JOIN that follows it, the next item, and the
     * SELECT it is when it is a derived table.
     */
    public ColumnDescriptor2(ExpressionList columns, Object options, ExpressionList tables, Condition where, StatementNode statement, ColumnDescriptor2 next,
            JoinRelation join, ExpressionList groupBy, ExpressionList orderBy, int limit)
    {
        this(null, null, null, null, DataType.UNKNOWN, 0, 0, 0, true);
        this.columns = columns;
        this.options = options;
        this.tables = tables;
        this.where = where;
        this.statement = statement;
        this.next = next;
        // Kept as the subquery, so getSubquery and getJoin both give it back.
        this.subquery = join;
        this.groupBy = groupBy;
        this.orderBy = orderBy;
        this.limit = limit;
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

    /**
     * False for an alias that is null or empty.
     */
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

    /** The SELECT of a derived table; null for others. */
    public JoinRelation getJoin() { return subquery instanceof JoinRelation ? (JoinRelation) subquery : null; }

    public ColumnDescriptor2 getNext() { return next; }

    /** Whether a JOIN follows the item. */
    public boolean isJoin() { return statement != null; }

    public StatementNode getStatement() { return statement; }

    public ExpressionList getColumns() { return columns; }

    public Object getOptions() { return options; }

    public ExpressionList getTables() { return tables; }

    public Condition getWhere() { return where; }

    public ExpressionList getGroupBy() { return groupBy; }

    public ExpressionList getOrderBy() { return orderBy; }

    /**
     * 0 for every descriptor not built by the query constructor.
     */
    public int getLimit() { return limit; }

    public GeneratedColumn getGeneratedColumn() { return generatedColumn; }
}
