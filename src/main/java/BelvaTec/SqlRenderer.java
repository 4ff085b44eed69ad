/*
 * Turns a statement tree into SQL text by dispatching on each node's type in append, which
 * recurses into child nodes and appends to one shared StringBuilder. The statement kinds (INSERT,
 * UPDATE, DELETE, SELECT and DDL) share the helpers select, from, where, list and call, which in
 * turn call back into append for nested expressions. Each parameter literal is written as '?' and
 * its name is added to paramNames in the order it is written. Only render clears that list, so
 * parameters from the write* helpers pile up until the next render. Identifiers are quoted with
 * the current options, which come from the context and can be replaced with setOptions.
 */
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
    /**
     * Parameter names in the order their '?' marks appear in the text; getParamNames returns them
     * as a new array.
     */
    private final ArrayList<String> paramNames = new ArrayList<String>();

    public SqlRenderer(Context context)
    {
        this.context = context;
        // The options are read once here; later changes to the context's options are not seen
        // unless setOptions is called.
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

    /** A copy of the options it writes with. */
    public SqlOptions getOptions()
    {
        return options.copy();
    }

    /** The items of a list with their aliases, comma-separated. */
    public String writeColumns(ExpressionList<Expression> columns) throws Exception
    {
        StringBuilder out = new StringBuilder();
        for (Expression column : columns)
        {
            // A ", " separator is added only when something has already been written, so the first
            // column has no leading comma.
            append(out.append(out.length() > 0 ? ", " : ""), column);
            if (column.hasAlias())
                out.append(" AS ").append(quote(column.getAlias()));
        }
        return out.toString();
    }

    public String writeTable(ColumnDescriptor2 table) throws Exception
    {
        StringBuilder out = new StringBuilder();
        from(out, table);
        return out.toString();
    }

    /** A condition's text; "" for none. */
    public String writeCriteria(Condition condition) throws Exception
    {
        // A null condition gives the empty string rather than a bare WHERE fragment, so callers
        // can test for "".
        return condition == null ? "" : append(new StringBuilder(), condition).toString();
    }

    public String writeOrderBy(java.util.List<?> keys) throws Exception
    {
        // Ordering and grouping keys are written the same way, joined by ", " with no keyword; the
        // caller adds ORDER BY or GROUP BY.
        return list(new StringBuilder(), keys).toString();
    }

    public String writeGroupBy(java.util.List<?> keys) throws Exception
    {
        return list(new StringBuilder(), keys).toString();
    }

    public String writeValue(Object value) throws Exception
    {
        return append(new StringBuilder(), value).toString();
    }

    /** The SELECT a statement takes its rows from. */
    public String writeSelect(DbSchemaNode node) throws Exception
    {
        return node.getSelect() == null ? "" : select(new StringBuilder(), node.getSelect()).toString();
    }

    public String render(Object node) throws Exception
    {
        // Clearing first keeps the names from an earlier render out of this statement's parameter
        // list.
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
        // Every ColumnDescriptor2 that append meets goes through this method, so a subclass that
        // overrides it changes how each such column is written.
        String name = qualifiedName(column);
        return column.hasAlias() ? name + " AS " + quote(column.getAlias()) : name;
    }

    /** The column's name, after its table's when it has one. */
    private String qualifiedName(ColumnDescriptor2 column)
    {
        return column.getTable() == null ? quote(column.getName()) : quote(column.getTable()) + "." + quote(column.getName());
    }

    protected StringBuilder append(StringBuilder out, Object node) throws Exception
    {
        // The order of the branches matters: the "*" check for ColumnRef must stay before the
        // general ColumnRef branch, and unknown types fall through to String.valueOf.
        if (node instanceof JoinRelation)
            select(out, (JoinRelation) node);
        else if (node instanceof SelectNode)
        {
            // A SelectNode is written as an INSERT. For columns a and b holding values 1 and 2
            // with no SELECT, this gives INSERT INTO t (a, b) VALUES (1, 2), and each row from
            // getRows adds another ", (...)" group.
            SelectNode insert = (SelectNode) node;
            from(out.append("INSERT INTO "), insert.getTable());
            ExpressionList<Column[]> rows = new ExpressionList<Column[]>();
            if (!insert.getColumns().isEmpty())
            {
                Column[] values = new Column[insert.getColumns().size()];
                for (int i = 0; i < values.length; i++)
                {
                    ColumnRef column = (ColumnRef) insert.getColumns().get(i);
                    out.append(i == 0 ? " (" : ", ").append(quote(column.getName()));
                    values[i] = column.getValue();
                }
                out.append(")");
                // When the insert has a SELECT, the column values are not used as a row; only the
                // column list is kept before the SELECT text.
                if (insert.getSelect() == null)
                    rows.add(values);
            }
            rows.addAll(insert.getRows());
            if (insert.getSelect() != null)
                select(out.append(' '), insert.getSelect());
            for (int i = 0; i < rows.size(); i++)
                list(out.append(i == 0 ? " VALUES (" : ", ("), java.util.Arrays.asList(rows.get(i))).append(')');
        }
        else if (node instanceof Projection)
        {
            // A Projection is written as UPDATE table SET col = value, ... followed by an optional
            // WHERE.
            Projection update = (Projection) node;
            from(out.append("UPDATE "), update.getTable());
            for (int i = 0; i < update.getColumns().size(); i++)
            {
                ColumnRef column = (ColumnRef) update.getColumns().get(i);
                append(out.append(i == 0 ? " SET " : ", ").append(quote(column.getName())).append(" = "), column.getValue());
            }
            where(out, update.getCondition());
        }
        else if (node instanceof DeleteNode)
        {
            from(out.append("DELETE FROM "), ((DeleteNode) node).getTable());
            where(out, ((DeleteNode) node).getCondition());
        }
        else if (node instanceof DdlNode)
            out.append((this instanceof WriterContext && ((WriterContext) this).getDialect() != null ? ((WriterContext) this).getDialect() : SqlDialect.defaultDialect)
                    .statementToSql(((DdlNode) node).getStatement()));
        else if (node instanceof ColumnDescriptor2)
            out.append(item((ColumnDescriptor2) node));
        else if (node instanceof FunctionCall)
        {
            // The context may rewrite a call into some other column type; anything that is no
            // longer a FunctionCall is written through append again.
            Column rewritten = context.rewrite((FunctionCall) node);
            if (rewritten instanceof FunctionCall)
                call(out, (FunctionCall) rewritten);
            else
                append(out, rewritten);
        }
        else if (node instanceof SubqueryRef)
            append(out.append(((SubqueryRef) node).isExists() ? "EXISTS (" : "("), ((SubqueryRef) node).getRelation()).append(')');
        else if (node instanceof NotCondition)
            append(out.append("NOT ("), ((NotCondition) node).getOperand()).append(')');
        else if (node instanceof AliasedExpression)
            append(out, ((AliasedExpression) node).getValue());
        else if (node instanceof ColumnRef && ((ColumnRef) node).getName().equals("*"))
        {
            ColumnDescriptor2 column = ((ColumnRef) node).getColumn();
            // A star is qualified only when it resolves to a column with a table, giving "t".* in
            // the quote style; otherwise it is a bare *.
            out.append(column == null || column.getTable() == null ? "*" : quote(column.getTable()) + ".*");
        }
        else if (node instanceof ColumnRef)
        {
            ColumnDescriptor2 column = ((ColumnRef) node).getColumn();
            out.append(column == null ? quote(((ColumnRef) node).getName()) : qualifiedName(column));
        }
        else if (node instanceof Literal)
        {
            Literal literal = (Literal) node;
            TypeInfo type = literal.getTypeInfo();
            if (literal.isParameter())
            {
                // The name is recorded at the same moment its '?' is written, which keeps names
                // and placeholders in step.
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
            // Each AND or OR pair is wrapped in parentheses, so a AND (b OR c) keeps its grouping
            // whatever the operators are.
            append(out.append('('), logical.getLeft());
            out.append(logical.getOperator() == LogicalOperator.Or ? " OR " : " AND ");
            append(out, logical.getRight());
            out.append(')');
        }
        else if (node instanceof DbSchemaNode)
            out.append(quote(((DbSchemaNode) node).getTableName()));
        else
            out.append(node);
        return out;
    }

    private StringBuilder select(StringBuilder out, JoinRelation select) throws Exception
    {
        out.append("SELECT ");
        if (select.getTop() != null)
            append(out.append("FIRST "), select.getTop()).append(' ');
        out.append(select.isDistinct() ? "DISTINCT " : "");
        if (select.isSelectAll())
            out.append('*');
        // Select-all skips the whole column list, so its columns and their aliases are never
        // written.
        for (int i = 0; !select.isSelectAll() && i < select.getColumns().size(); i++)
        {
            Object column = select.getColumns().get(i);
            append(out.append(i > 0 ? ", " : ""), column);
            if (column instanceof Expression && ((Expression) column).hasAlias())
                out.append(" AS ").append(quote(((Expression) column).getAlias()));
        }
        from(out.append(" FROM "), select.getTable());
        where(out, select.getWhere());
        // GROUP BY and ORDER BY are written only for a non-null, non-empty list, but HAVING is
        // written whenever it is non-null.
        if (select.getGroupBy() != null && !select.getGroupBy().isEmpty())
            list(out.append(" GROUP BY "), select.getGroupBy());
        if (select.getHaving() != null)
            append(out.append(" HAVING "), select.getHaving());
        if (select.getOrderBy() != null && !select.getOrderBy().isEmpty())
            list(out.append(" ORDER BY "), select.getOrderBy());
        return out;
    }

    private void where(StringBuilder out, Condition condition) throws Exception
    {
        if (condition != null)
            append(out.append(" WHERE "), condition);
    }

    private StringBuilder list(StringBuilder out, java.util.List<?> items) throws Exception
    {
        for (int i = 0; i < items.size(); i++)
            append(out.append(i > 0 ? ", " : ""), items.get(i));
        return out;
    }

    /**
     * Indexed by the join statement's type: 1 gives INNER JOIN and 5 gives CROSS JOIN, while 0
     * gives no keyword, which leaves two spaces before the joined item.
     */
    private static final String[] JOINS = { "", "INNER JOIN", "LEFT OUTER JOIN", "RIGHT OUTER JOIN", "FULL OUTER JOIN", "CROSS JOIN" };

    /** A FROM item: a table, a derived table or a table function, its alias and what joins it. */
    private void from(StringBuilder out, ColumnDescriptor2 item) throws Exception
    {
        // A nested SELECT is put in parentheses as a derived table. A schema prefix is written
        // only when getSchema is not empty.
        if (item.getJoin() != null)
            select(out.append('('), item.getJoin()).append(')');
        else if (item.isFunction())
            call(out, item.getInvocation());
        else
            out.append(StringUtil.isEmpty(item.getSchema()) ? "" : quote(item.getSchema()) + ".").append(quote(item.getName()));
        if (item.hasAlias())
            out.append(' ').append(quote(item.getAlias()));
        StatementNode join = item.getStatement();
        if (join != null)
        {
            // The joined item is written recursively, so its own alias, joins and next items
            // follow it before any ON condition.
            from(out.append(' ').append(JOINS[join.getType()]).append(' '), join.getQuery());
            if (join.getCondition() != null)
                append(out.append(" ON "), join.getCondition());
        }
        // The items chained through getNext are written as a comma-separated FROM list, each one
        // again through from.
        if (item.getNext() != null)
            from(out.append(", "), item.getNext());
    }

    /** A call in its SQL form: CASE, CAST, an operator, a negation, a list or name(arguments). */
    private void call(StringBuilder out, FunctionCall call) throws Exception
    {
        String name = call.getName();
        ExpressionList<Column> arguments = call.getArguments();
        if (name.equalsIgnoreCase("CASE"))
        {
            out.append("CASE");
            // Argument 0 is the operand of a simple CASE or null for a searched CASE. After that
            // the arguments come in WHEN/THEN pairs, and an odd one left at the end is the ELSE.
            // For six arguments, i=1 and i=3 form pairs and i=5 becomes ELSE.
            if (arguments.get(0) != null)
                append(out.append(' '), arguments.get(0));
            for (int i = 1; i < arguments.size(); i += 2)
                if (i + 1 < arguments.size())
                    append(append(out.append(" WHEN "), arguments.get(i)).append(" THEN "), arguments.get(i + 1));
                else
                    append(out.append(" ELSE "), arguments.get(i));
            out.append(" END");
        }
        else if (name.equalsIgnoreCase("CAST"))
        {
            // The second argument supplies the target type through its type value. Any further
            // arguments are added in parentheses, giving CAST(x AS t(10)).
            append(out.append("CAST("), arguments.get(0)).append(" AS ").append(arguments.get(1).getTypeInfo().getValue());
            if (arguments.size() > 2)
                list(out.append('('), arguments.subList(2, arguments.size())).append(')');
            out.append(')');
        }
        else if (arguments.size() == 2 && "+-*/||".contains(name) && !name.isEmpty())
            append(append(out.append('('), arguments.get(0)).append(' ').append(name).append(' '), arguments.get(1)).append(')');
        else if (name.equalsIgnoreCase("NEGATE"))
            append(out.append("-("), arguments.get(0)).append(')');
        else if (name.equalsIgnoreCase("DISTINCT"))
            list(out.append("DISTINCT "), arguments);
        else if (name.equalsIgnoreCase("DESC"))
            append(out, arguments.get(0)).append(" DESC");
        else if (arguments.isEmpty() && name.toUpperCase().matches("CURRENT_TIMESTAMP|CURRENT_DATE|CURRENT_TIME|CURRENT|TODAY"))
            out.append(name);
        else
        {
            out.append(name).append('(');
            for (int i = 0; i < arguments.size(); i++)
                append(out.append(i == 0 ? "" : name.equalsIgnoreCase("EXTRACT") ? " FROM " : ", "), arguments.get(i));
            out.append(')');
        }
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
        // Any other constant is written by its enum name as it stands.
        default: return operator.name();
        }
    }
}
