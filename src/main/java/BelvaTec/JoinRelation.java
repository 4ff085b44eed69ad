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
    protected Condition where;
    protected Condition having;
    protected ExpressionList groupBy;
    protected ExpressionList orderBy;
    protected ExpressionList joins;

    public JoinRelation(Context context, ColumnDescriptor2 table, boolean selectAll)
    {
        super(context);
        this.table = table;
        this.selectAll = selectAll;
    }

    public ExpressionList getColumns() { return columns; }

    @Override
    public ExpressionList<Expression> newColumns() { return columns; }

    public boolean isSelectAll() { return selectAll; }

    public boolean isDistinct() { return distinct; }

    public Object getTop() { return top; }

    public Condition getWhere() { return where; }

    public Condition getHaving() { return having; }

    public ExpressionList getGroupBy() { return groupBy; }

    public ExpressionList getOrderBy() { return orderBy; }

    public ExpressionList getJoins() { return joins; }

    @Override
    public void execute(Visitor visitor) throws Exception
    {
        if (!(visitor instanceof ExpressionVisitor))
            return;
        ExpressionVisitor expressions = (ExpressionVisitor) visitor;
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i) instanceof Expression)
                columns.set(i, expressions.visitExpression((Expression) columns.get(i)));
        if (where != null)
            where = expressions.visitCondition(where);
    }

    @Override
    public Object clone()
    {
        JoinRelation copy = new JoinRelation(context, table, selectAll);
        copy.copyFrom(this);
        copy.columns = (ExpressionList) columns.clone();
        copy.where = where;
        return copy;
    }
}
