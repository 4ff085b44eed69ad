/*
 * Holds the parts of a SELECT (items, FROM table, WHERE, GROUP BY, HAVING, ORDER BY, joins,
 * FIRST/SKIP and scope) for the normalisation passes to read and replace. execute lets only an
 * ExpressionVisitor rewrite the FROM table, each item and the WHERE condition. clone builds its
 * copy through newInstance, so a subclass gets a copy of its own kind.
 */
package BelvaTec;

/**
 * A SELECT: its items, source table and clauses.
 */
public class JoinRelation extends DbSchemaNode
{
    protected ExpressionList columns = new ExpressionList();
    protected boolean selectAll;
    protected boolean distinct;
    protected Object top;
    protected Condition having;
    protected ExpressionList groupBy = new ExpressionList();
    protected ExpressionList orderBy = new ExpressionList();
    /**
     * Starts as null, unlike groupBy and orderBy, which start empty.
     */
    protected ExpressionList joins;
    /** FIRST and SKIP; zero or less when absent. */
    protected int limit;
    protected int offset;
    protected JoinScope scope = new JoinScope(null, null);

    public JoinRelation(Context context, ColumnDescriptor2 table, boolean selectAll)
    {
        super(context);
        this.table = table;
        this.selectAll = selectAll;
    }

    public ExpressionList<Expression> getColumns() { return columns; }

    /**
     * Returns the same list rather than a new one, so changes made through it change this SELECT.
     */
    @Override
    public ExpressionList<Expression> newColumns() { return columns; }

    public boolean isSelectAll() { return selectAll; }

    public boolean isDistinct() { return distinct; }

    @Override
    public void setColumns(ExpressionList<Expression> columns) { this.columns = columns; }

    public void setHaving(Condition having) { this.having = having; }

    public void setGroupBy(ExpressionList groupBy) { this.groupBy = groupBy; }

    public void setOrderBy(ExpressionList orderBy) { this.orderBy = orderBy; }

    /** Sets the ON condition of the first JOIN of the FROM item, when it has one. */
    public void setJoinCondition(Condition condition)
    {
        // Does nothing when there is no FROM item or it has no statement. Otherwise it builds a
        // new StatementNode that keeps the old type, query, flags and alias and replaces only the
        // condition.
        StatementNode join = table == null ? null : table.getStatement();
        if (join != null)
            table.statement = new StatementNode(join.getType(), join.getQuery(), condition, join.getFlags(), join.getAlias());
    }

    public Object getTop() { return top; }

    public Condition getWhere() { return where; }

    public int getLimit() { return limit; }

    public int getOffset() { return offset; }

    /** Where the SELECT stands: at the top or nested in another. */
    public JoinScope getScope() { return scope; }

    public void setScope(JoinScope scope) { this.scope = scope; }

    public Condition getHaving() { return having; }

    public ExpressionList getGroupBy() { return groupBy; }

    public ExpressionList getOrderBy() { return orderBy; }

    public ExpressionList getJoins() { return joins; }

    @Override
    public void execute(Visitor visitor) throws Exception
    {
        // Visitors of any other kind leave the node unchanged.
        if (!(visitor instanceof ExpressionVisitor))
            return;
        ExpressionVisitor expressions = (ExpressionVisitor) visitor;
        // The FROM table is rewritten first, then each item in order, then the WHERE condition.
        // HAVING, GROUP BY and ORDER BY are not visited.
        table = expressions.rewriteQuery(table);
        // Items are replaced by index, so the same list object is kept.
        for (int i = 0; i < columns.size(); i++)
            columns.set(i, expressions.rewritePart(ClauseType.COLUMNS, (Column) columns.get(i)));
        where = (Condition) expressions.rewritePart(ClauseType.CRITERIA, where);
    }

    /** An empty node of this kind over the same table, for clone to fill. */
    protected JoinRelation newInstance()
    {
        return new JoinRelation(context, table, selectAll);
    }

    @Override
    public Object clone()
    {
        JoinRelation copy = newInstance();
        // copyFrom runs before the fields below, which then take this node's values.
        copy.copyFrom(this);
        // The copy gets its own item list, so replacing its items by index leaves the original's
        // list untouched. top, having and scope are shared by reference.
        copy.columns = (ExpressionList) columns.clone();
        copy.distinct = distinct;
        copy.top = top;
        copy.having = having;
        // The setters accept null, so each list is checked before it is cloned.
        copy.groupBy = groupBy == null ? null : (ExpressionList) groupBy.clone();
        copy.orderBy = orderBy == null ? null : (ExpressionList) orderBy.clone();
        copy.joins = joins == null ? null : (ExpressionList) joins.clone();
        copy.limit = limit;
        copy.offset = offset;
        copy.scope = scope;
        return copy;
    }
}
