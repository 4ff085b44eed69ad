package BelvaTec;

import java.util.ArrayList;

/**
 * Writes a statement tree as SQL text: SELECTs, calls, conditions, columns and literals.
 * Parameters become '?' and their names are kept in order.
 */
public class SqlRenderer
{
    protected Context context;
    protected SqlOptions options;
    private final ArrayList<String> paramNames = new ArrayList<String>();

    public SqlRenderer(Context context)
    {
        this.context = context;
        this.options = context.getSqlOptions();
    }

    public static SqlRenderer forDialect(Context context)
    {
        return new SqlRenderer(context);
    }

    public void setOptions(SqlOptions options)
    {
        this.options = options;
    }

    public String render(Object node) throws Exception
    {
        paramNames.clear();
        StringBuilder out = new StringBuilder();
        append(out, node);
        return out.toString();
    }

    public String[] getParamNames()
    {
        return paramNames.toArray(new String[0]);
    }

    protected String quote(String identifier)
    {
        return IdentifierUtil.quote(identifier, options);
    }

    /** A select item; the writer's item writer may write it instead. */
    protected String item(ColumnDescriptor2 column) throws Exception
    {
        String name = column.getTable() == null ? quote(column.getName()) : quote(column.getTable()) + "." + quote(column.getName());
        return column.hasAlias() ? name + " AS " + quote(column.getAlias()) : name;
    }

    protected void append(StringBuilder out, Object node) throws Exception
    {
        if (node instanceof JoinRelation)
        {
            JoinRelation select = (JoinRelation) node;
            out.append(select.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
            if (select.isSelectAll())
                out.append('*');
            for (int i = 0; !select.isSelectAll() && i < select.getColumns().size(); i++)
            {
                out.append(i > 0 ? ", " : "");
                append(out, select.getColumns().get(i));
            }
            out.append(" FROM ").append(item(select.getTable()));
            if (select.getWhere() != null)
                append(out.append(" WHERE "), select.getWhere());
        }
        else if (node instanceof ColumnDescriptor2)
            out.append(item((ColumnDescriptor2) node));
        else if (node instanceof FunctionCall)
        {
            FunctionCall call = (FunctionCall) node;
            out.append(call.getName()).append('(');
            for (int i = 0; i < call.getArguments().size(); i++)
                append(out.append(i == 0 ? "" : call.getName().equalsIgnoreCase("EXTRACT") ? " FROM " : ", "), call.getArguments().get(i));
            out.append(')');
        }
        else if (node instanceof ColumnRef)
            out.append(((ColumnRef) node).getColumn() == null ? quote(((ColumnRef) node).getName()) : item(((ColumnRef) node).getColumn()));
        else if (node instanceof Literal)
        {
            Literal literal = (Literal) node;
            TypeInfo type = literal.getTypeInfo();
            if (literal.isParameter())
            {
                paramNames.add(literal.getParameterName());
                out.append('?');
            }
            else if (type.getType() == DataType.NULL)
                out.append("NULL");
            else if (type.getType() == DataType.STRING)
                out.append('\'').append(String.valueOf(type.getValue()).replace("'", "''")).append('\'');
            else
                out.append(type.getValue());
        }
        else if (node instanceof Comparison)
        {
            Comparison comparison = (Comparison) node;
            append(out, comparison.getLeft());
            out.append(' ').append(operator(comparison.getOperator())).append(' ');
            append(out, comparison.getRight());
        }
        else if (node instanceof LogicalCondition)
        {
            LogicalCondition logical = (LogicalCondition) node;
            append(out.append('('), logical.getLeft());
            out.append(logical.getOperator() == LogicalOperator.Or ? " OR " : " AND ");
            append(out, logical.getRight());
            out.append(')');
        }
        else if (node instanceof DbSchemaNode)
            out.append(quote(((DbSchemaNode) node).getTableName()));
        else
            out.append(node);
    }

    private static String operator(ComparisonOperator operator)
    {
        switch (operator)
        {
        case EQUAL: return "=";
        case NOT_EQUAL: return "<>";
        case BIGGER: return ">";
        case BIGGER_EQUAL: return ">=";
        case SMALLER: return "<";
        case SMALLER_EQUAL: return "<=";
        case IS_NOT: return "IS NOT";
        case NOT_IN: return "NOT IN";
        default: return operator.name();
        }
    }
}
