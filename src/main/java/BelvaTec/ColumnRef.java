package BelvaTec;

/**
 * A reference to a table column.
 */
public class ColumnRef extends Expression implements ExpressionCondition
{
    private final ColumnDescriptor2 column;

    /**
     * Fills the fields inherited from Expression.
     */
    public ColumnRef(ColumnDescriptor2 column, String name, String alias, Object defaultValue, boolean aliased)
    {
        this.column = column;
        this.name = name;
        this.alias = alias;
        this.defaultValue = defaultValue;
        this.aliased = aliased;
    }

    public ColumnDescriptor2 getColumn() { return column; }

    /** The row's value of the column of this name, ignoring case. */
    @Override
    public Object evaluateRow(EvaluationContext context, ResultSet2 row) throws Exception
    {
        // Searched on every row. The first name matching regardless of case wins.
        ColumnInfo[] columns = row.getColumns();
        for (int i = 0; i < columns.length; i++)
            if (name.equalsIgnoreCase(columns[i].getName()))
                return row.getObject(i);
        // A missing column throws rather than giving null.
        throw new DataContextException("Evaluation", "There is no column " + name + ".");
    }

    @Override
    public ColumnDescriptor2 getDescriptor() { return column; }

    /** The value set to the column, as in INSERT and UPDATE; otherwise the reference itself. */
    @Override
    public Column getValue()
    {
        // Only a Column default replaces the reference. Any other default, or none, gives the
        // reference.
        return defaultValue instanceof Column ? (Column) defaultValue : this;
    }
}
