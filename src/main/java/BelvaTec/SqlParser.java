/*
 * Recursive-descent parser over one TokenStream. parse looks at the first word and hands off to a
 * statement method, and each statement method consumes tokens through peek, accept and expect,
 * building nodes that share one Context. Expressions descend from condition (OR) through AND, NOT
 * and predicates to additive, multiplicative, unary and primary. Operators, calls, CASE and CAST
 * all become FunctionCall nodes named by their symbol or upper-cased name. Other DDL goes to the
 * shared SqlDialect after the stream is rewound to its start. Errors are DataContextException with
 * a syntax message naming the token reached.
 */
package BelvaTec;

/**
 * Parses SQL text into a tree: SELECT (joins, derived tables, table functions, WHERE, GROUP BY,
 * HAVING, ORDER BY, FIRST n), INSERT ... VALUES, UPDATE, DELETE, CALL, CREATE TABLE,
 * CREATE TEMP TABLE ... LIKE, ALTER TABLE and RENAME TABLE, with expressions, conditions,
 * subqueries, CASE, CAST and positional (?) or named (@name, :name) parameters. Unquoted names
 * are folded to lower case, as Informix does; any other statement is kept as text.
 */
class SqlParser
{
    private final String sql;
    private final TokenStream stream;
    private final Context context = Tree.defaultDialect();
    /**
     * The shared default dialect, which parses the DDL forms that this parser passes on.
     */
    private final SqlDialect dialect = SqlDialect.defaultDialect;

    SqlParser(String sql)
    {
        this.sql = sql;
        this.stream = new TokenStream(sql);
    }

    Tree parse() throws DataContextException
    {
        String word = stream.peek().text.toUpperCase();
        Tree tree;
        if (word.equals("SELECT"))
        {
            JoinRelation select = select();
            tree = new Tree(sql, select, StatementType.SELECT);
        }
        else if (word.equals("INSERT"))
            tree = new Tree(sql, insert(), StatementType.INSERT);
        else if (word.equals("UPDATE"))
            tree = new Tree(sql, update(), StatementType.UPDATE);
        else if (word.equals("DELETE"))
            tree = new Tree(sql, delete(), StatementType.DELETE);
        else if (word.equals("CALL"))
        {
            stream.next();
            tree = new Tree(sql, null, StatementType.CALL);
            // CALL keeps no statement node, and the target is stored separately. For example, CALL
            // p(1) stores a FunctionCall named P with the argument 1.
            tree.setCallTarget((FunctionCall) primary());
        }
        else if (word.equals("CREATE") || word.equals("ALTER") || word.equals("RENAME"))
            tree = ddl(word);
        else
            return new Tree(sql, null, word.equals("WITH") || word.equals("VALUES") ? StatementType.SELECT : StatementType.UNPARSED);
        // ddl gives null for DDL it does not recognise, which is then kept as text.
        if (tree == null)
            return new Tree(sql, null, StatementType.UNPARSED);
        // Allows one trailing semicolon. Any token after the statement, or after that semicolon,
        // is a syntax error near that token.
        accept(";");
        if (!stream.isAtEnd())
            throw error();
        return tree;
    }

    private DataContextException error()
    {
        return error(stream.peek());
    }

    private boolean peek(String word)
    {
        // Quoted tokens never match a keyword, so a quoted "order" stays a name.
        return stream.peek().text.equalsIgnoreCase(word) && !stream.peek().quoted;
    }

    private boolean accept(String word)
    {
        if (!peek(word))
            return false;
        stream.next();
        return true;
    }

    private void expect(String word) throws DataContextException
    {
        if (!accept(word))
            throw error();
    }

    /** A name: quoted as written, unquoted in lower case. */
    private String name() throws DataContextException
    {
        Token token = stream.next();
        if (token.type != TokenType.Word)
            throw error();
        // Unquoted Name becomes name, while a quoted "Name" keeps its case.
        return token.quoted ? token.text : token.text.toLowerCase();
    }

    /**
     * The spaces around each keyword make the check match whole words only, so ON does not match
     * inside ONE.
     */
    private static final String KEYWORDS = " FROM WHERE GROUP HAVING ORDER JOIN INNER LEFT RIGHT FULL CROSS ON UNION SET VALUES AND OR AS INTO ";

    /** An alias after AS, or a name that is no keyword; null when there is none. */
    private String alias() throws DataContextException
    {
        if (accept("AS"))
            return name();
        Token token = stream.peek();
        // With no AS, a quoted word, or an unquoted word not in the list, is taken as the alias.
        // SELECT a total FROM t gives alias total, while in SELECT a FROM t the keyword FROM gives
        // none.
        return token.type == TokenType.Word && (token.quoted || !KEYWORDS.contains(" " + token.text.toUpperCase() + " ")) ? name() : null;
    }

    private ColumnDescriptor2 table(String schema, String name)
    {
        return new ColumnDescriptor2(schema, null, name, null, DataType.UNKNOWN, 0, 0, 0, true);
    }

    private ColumnDescriptor2 tableName() throws DataContextException
    {
        String first = name();
        // Reads at most schema.table; a second dot is left for the caller.
        return accept(".") ? table(first, name()) : table(null, first);
    }

    private JoinRelation select() throws DataContextException
    {
        expect("SELECT");
        Object top = null;
        // FIRST takes a single primary, such as the literal in FIRST 10 or a ? marker.
        if (accept("FIRST"))
            top = primary();
        boolean distinct = accept("DISTINCT");
        ExpressionList<Column> items = new ExpressionList<Column>();
        boolean all = false;
        do
        {
            if (accept("*"))
            {
                all = true;
                items.add(new WildcardColumn(null));
                // In a do-while, continue jumps to the loop test, so a comma after * is still
                // read.
                continue;
            }
            Column item = expression();
            String alias = alias();
            items.add(alias == null ? item : aliased(item, alias));
        }
        while (accept(","));
        expect("FROM");
        ColumnDescriptor2 from = fromItem();
        // The node type is chosen before any JOIN is read. A table function named NativeQuery in
        // any case gives NativeQueryNode, a comma straight after the first FROM item gives
        // InlineJoin, and anything else gives JoinRelation.
        JoinRelation select = from.isFunction() && from.getName().equalsIgnoreCase("NativeQuery") ? new NativeQueryNode(context, from)
                : peek(",") ? new InlineJoin(context, from, all) : new JoinRelation(context, from, all);
        select.top = top;
        select.distinct = distinct;
        select.columns.addAll(items);
        // Joins and further tables are linked onto the FROM descriptor, not onto the select node.
        joins(from);
        if (accept("WHERE"))
            select.setCondition(condition());
        if (accept("GROUP"))
        {
            expect("BY");
            select.groupBy = list();
        }
        if (accept("HAVING"))
            select.having = condition();
        if (accept("ORDER"))
        {
            expect("BY");
            select.orderBy = new ExpressionList();
            do
            {
                ExpressionList<Column> key = new ExpressionList<Column>();
                key.add(expression());
                // DESC wraps the key in a FunctionCall named DESC. ASC is read and dropped, so a
                // plain key and an ASC key parse the same.
                select.orderBy.add(accept("DESC") ? new FunctionCall("DESC", key) : key.get(0));
                accept("ASC");
            }
            while (accept(","));
        }
        return select;
    }

    /** An item under an alias. */
    private static Column aliased(Column item, String alias)
    {
        if (item instanceof FunctionCall)
            return new FunctionCall(((FunctionCall) item).getName(), alias, ((FunctionCall) item).getArguments());
        if (item instanceof ColumnRef)
            return new ColumnRef(((ColumnRef) item).getColumn(), ((ColumnRef) item).getName(), alias, null, true);
        return new AliasedExpression(alias, item);
    }

    /** A table, a derived table (SELECT ...) or a table function, with its alias. */
    private ColumnDescriptor2 fromItem() throws DataContextException
    {
        ColumnDescriptor2 item;
        if (accept("("))
        {
            JoinRelation derived = select();
            expect(")");
            // A derived table is a descriptor with no name that carries the nested select.
            item = new ColumnDescriptor2(null, null, null, null, null, null, derived, null, null, 0);
        }
        else
        {
            item = tableName();
            if (peek("("))
            {
                stream.next();
                ExpressionList<Column> arguments = peek(")") ? new ExpressionList<Column>() : list();
                expect(")");
                // The name is already in lower case from name(), so FROM NativeQuery(...) is
                // stored as nativequery. The check in select compares it ignoring case.
                item.invocation = new FunctionCall(item.getName(), arguments);
            }
        }
        // The alias applies in the same way to tables, derived tables and table functions.
        item.alias = alias();
        return item;
    }

    /** The JOINs and further comma-separated tables after a FROM item. */
    private void joins(ColumnDescriptor2 item) throws DataContextException
    {
        while (true)
        {
            // The codes are 1 INNER, 2 LEFT, 3 RIGHT, 4 FULL and 5 CROSS. A bare JOIN is only
            // peeked, giving 1, so expect below consumes it.
            int type = accept("INNER") ? 1 : accept("LEFT") ? 2 : accept("RIGHT") ? 3 : accept("FULL") ? 4 : accept("CROSS") ? 5 : peek("JOIN") ? 1 : 0;
            if (type == 0)
                break;
            accept("OUTER");
            expect("JOIN");
            ColumnDescriptor2 joined = fromItem();
            // CROSS never reads ON; the other kinds take it if present and leave it null
            // otherwise.
            Condition on = type != 5 && accept("ON") ? condition() : null;
            // Each join is stored on the item before it, and the walk moves to the joined item. So
            // a JOIN b JOIN c chains a → b → c.
            item.statement = new StatementNode(type, joined, on, 0, joined.getAlias());
            item = joined;
        }
        if (accept(","))
        {
            // A comma starts a new chain through next, and its own joins are read recursively.
            item.next = fromItem();
            joins(item.next);
        }
    }

    private ExpressionList<Column> list() throws DataContextException
    {
        ExpressionList<Column> list = new ExpressionList<Column>();
        do
            list.add(expression());
        while (accept(","));
        return list;
    }

    private SelectNode insert() throws DataContextException
    {
        expect("INSERT");
        expect("INTO");
        SelectNode insert = new SelectNode(context, tableName());
        ExpressionList<String> names = new ExpressionList<String>();
        if (accept("("))
        {
            do
                names.add(name());
            while (accept(","));
            expect(")");
        }
        if (peek("SELECT"))
        {
            // For INSERT ... SELECT, the listed names become ColumnRefs with no values.
            for (String name : names)
                insert.getColumns().add(new ColumnRef(null, name, null, null, false));
            insert.select = select();
            return insert;
        }
        expect("VALUES");
        do
        {
            expect("(");
            ExpressionList<Column> values = list();
            expect(")");
            // Only the first row is paired with the names. INSERT INTO t (a,b) VALUES (1,2),(3,4)
            // gives columns a=1 and b=2, and the single row [3,4] in getRows. Without names, every
            // row goes to getRows.
            if (!names.isEmpty() && insert.getColumns().isEmpty())
            {
                if (values.size() != names.size())
                    throw new DataContextException("SQL", "The INSERT names " + names.size() + " columns but gives " + values.size() + " values.");
                for (int i = 0; i < names.size(); i++)
                    insert.getColumns().add(new ColumnRef(null, names.get(i), null, values.get(i), false));
            }
            else
                insert.getRows().add(values.toArray(new Column[0]));
        }
        while (accept(","));
        return insert;
    }

    private Projection update() throws DataContextException
    {
        expect("UPDATE");
        Projection update = new Projection(context, tableName());
        expect("SET");
        do
        {
            String column = name();
            expect("=");
            // Each SET pair becomes a ColumnRef holding its new value as an expression.
            update.getColumns().add(new ColumnRef(null, column, null, expression(), false));
        }
        while (accept(","));
        if (accept("WHERE"))
            update.setCondition(condition());
        return update;
    }

    private DeleteNode delete() throws DataContextException
    {
        expect("DELETE");
        expect("FROM");
        DeleteNode delete = new DeleteNode(context, tableName());
        if (accept("WHERE"))
            delete.setCondition(condition());
        return delete;
    }

    /** CREATE [TEMP] TABLE, ALTER TABLE and RENAME TABLE; null for other DDL, kept as text. */
    private Tree ddl(String word) throws DataContextException
    {
        try
        {
            // next consumes CREATE, then TEMP is looked for. CREATE TEMP TABLE t LIKE src gives a
            // CreateTempTableNode with src as the name read and t as the table.
            if (word.equals("CREATE") && stream.next() != null && accept("TEMP"))
            {
                expect("TABLE");
                ColumnDescriptor2 temp = tableName();
                // CREATE TEMP TABLE without LIKE falls through to the general CREATE handling,
                // which rewinds the stream.
                if (accept("LIKE"))
                    return new Tree(sql, new CreateTempTableNode(context, name(), temp), StatementType.CREATE);
            }
            if (word.equals("CREATE"))
            {
                // Rewinds to position 0, which assumes the statement starts the stream, so the
                // dialect gets the first try at the whole CREATE.
                stream.setPosition(0);
                SqlStatement passed = dialect.parseStatement(stream);
                if (passed != null)
                    return new Tree(sql, new DdlNode(context, passed), StatementType.CREATE);
                stream.next();
                // A CREATE of anything other than TABLE gives null and is kept as text.
                if (!accept("TABLE"))
                    return null;
                QualifiedName table = NameParser.parseQualifiedName(stream, dialect);
                expect("(");
                ExpressionList<ColumnDefinition> columns = new ExpressionList<ColumnDefinition>();
                do
                {
                    ColumnDefinition column = dialect.parseColumnDefinition(stream);
                    // A column the dialect cannot read is a syntax error at the current token.
                    if (column == null)
                        throw error();
                    columns.add(column);
                }
                while (accept(","));
                expect(")");
                return new Tree(sql, new DdlNode(context, new CreateTableStatement(table, columns)), StatementType.CREATE);
            }
            if (word.equals("RENAME"))
            {
                stream.next();
                expect("TABLE");
                QualifiedName from = NameParser.parseQualifiedName(stream, dialect);
                expect("TO");
                // RENAME TABLE a TO b becomes an AlterTableStatement on a whose action renames it
                // to b.
                return new Tree(sql, new DdlNode(context, new AlterTableStatement(from, new RenameTableAction(NameParser.parseQualifiedName(stream, dialect)))),
                        StatementType.RENAME_TABLE);
            }
            stream.setPosition(0);
            // ALTER is handed whole to the dialect from the start; null means it is kept as text.
            SqlStatement alter = dialect.parseStatement(stream);
            return alter == null ? null : new Tree(sql, new DdlNode(context, alter), StatementType.ALTER);
        }
        catch (DataContextException e)
        {
            // Syntax errors pass through unchanged, and any other exception from the dialect or
            // NameParser is wrapped with its description.
            throw e;
        }
        catch (Exception e)
        {
            throw new DataContextException("SQL", StringUtil.describe(e));
        }
    }

    Condition condition() throws DataContextException
    {
        Condition left = conjunction();
        // OR binds loosest and groups from the left, so a OR b OR c is (a OR b) OR c.
        while (accept("OR"))
            left = new LogicalCondition(left, LogicalOperator.Or, conjunction());
        return left;
    }

    private Condition conjunction() throws DataContextException
    {
        Condition left = negation();
        while (accept("AND"))
            left = new LogicalCondition(left, LogicalOperator.And, negation());
        return left;
    }

    private Condition negation() throws DataContextException
    {
        // NOT binds tighter than AND and may repeat, as in NOT NOT a.
        return accept("NOT") ? new NotCondition(negation()) : predicate();
    }

    private Condition predicate() throws DataContextException
    {
        Column left = additive();
        String symbol = stream.peek().text;
        ComparisonOperator operator = symbol.equals("=") ? ComparisonOperator.EQUAL : symbol.equals("<>") || symbol.equals("!=") ? ComparisonOperator.NOT_EQUAL
                : symbol.equals("<") ? ComparisonOperator.SMALLER : symbol.equals("<=") ? ComparisonOperator.SMALLER_EQUAL : symbol.equals(">") ? ComparisonOperator.BIGGER
                : symbol.equals(">=") ? ComparisonOperator.BIGGER_EQUAL : null;
        // Requires a symbol token, so a string literal '=' is not taken as an operator.
        if (operator != null && stream.peek().type == TokenType.Symbol)
        {
            stream.next();
            // Both sides are additive, so a + 1 = b parses. In a = b = c, parsing stops after b
            // and the leftover tokens fail later.
            return new Comparison(left, operator, additive());
        }
        if (accept("IS"))
        {
            boolean not = accept("NOT");
            // The right side of IS is one primary, so IS NOT NULL gives IS_NOT with the null
            // literal.
            Column right = primary();
            return new Comparison(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, right);
        }
        // A NOT after the operand wraps LIKE and BETWEEN in a NotCondition, but gives NOT IN the
        // operator NOT_IN.
        boolean not = accept("NOT");
        if (accept("LIKE"))
            return negate(new Comparison(left, ComparisonOperator.LIKE, additive()), not);
        if (accept("BETWEEN"))
        {
            Column low = additive();
            expect("AND");
            // x BETWEEN 1 AND 5 becomes x >= 1 AND x <= 5, with the same left node in both
            // comparisons. The bounds are additive, so this AND is not read as a logical operator.
            return negate(new LogicalCondition(new Comparison(left, ComparisonOperator.BIGGER_EQUAL, low), LogicalOperator.And,
                    new Comparison(left, ComparisonOperator.SMALLER_EQUAL, additive())), not);
        }
        if (accept("IN"))
        {
            expect("(");
            // A value list is held in a FunctionCall with an empty name; a subquery becomes a
            // SubqueryRef.
            Column set = peek("SELECT") ? new SubqueryRef(select()) : new FunctionCall("", list());
            expect(")");
            return new Comparison(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, set);
        }
        // A NOT followed by none of LIKE, BETWEEN or IN is a syntax error.
        if (not)
            throw error();
        // With no comparison or keyword, the operand itself is returned as the condition.
        return (Condition) left;
    }

    private static Condition negate(Condition condition, boolean not)
    {
        return not ? new NotCondition(condition) : condition;
    }

    Column expression() throws DataContextException
    {
        // Expressions use the full condition grammar, so select items and arguments may be
        // comparisons.
        return condition();
    }

    private Column additive() throws DataContextException
    {
        Column left = multiplicative();
        while (peek("+") || peek("-") || peek("||"))
            left = operation(stream.next().text, left, multiplicative());
        return left;
    }

    private Column multiplicative() throws DataContextException
    {
        Column left = unary();
        // * and / bind tighter than +, - and ||.
        while (peek("*") || peek("/"))
            left = operation(stream.next().text, left, unary());
        return left;
    }

    private static FunctionCall operation(String operator, Column left, Column right)
    {
        ExpressionList<Column> operands = new ExpressionList<Column>();
        operands.add(left);
        operands.add(right);
        return new FunctionCall(operator, operands);
    }

    private Column unary() throws DataContextException
    {
        if (!accept("-"))
            return primary();
        Column operand = unary();
        if (operand instanceof Literal && ((Literal) operand).getTypeInfo().getType() == DataType.NUMBER)
        {
            String value = String.valueOf(((Literal) operand).getTypeInfo().getValue());
            // Folds minus signs into number literals. -5 gives "-5", and - -5 gives "-5" then "5".
            // Any other operand becomes NEGATE(x).
            return new Literal(DataType.NUMBER, value.startsWith("-") ? value.substring(1) : "-" + value);
        }
        ExpressionList<Column> operands = new ExpressionList<Column>();
        operands.add(operand);
        return new FunctionCall("NEGATE", operands);
    }

    private Column primary() throws DataContextException
    {
        Token token = stream.next();
        if (token.type == TokenType.Number)
            return new Literal(DataType.NUMBER, token.text);
        if (token.type == TokenType.Text)
            return new Literal(DataType.STRING, token.text);
        if (token.text.equals("?"))
            return new ParameterMarker(null);
        if (token.text.equals("*"))
            return new WildcardColumn(null);
        // :name becomes @name, so :id and @id name the same parameter. The text is kept as
        // written, not folded to lower case.
        if (token.text.equals(":") && stream.peek().type == TokenType.Word)
            return new NamedParameter("@" + stream.next().text);
        if (token.type == TokenType.Open)
        {
            // A parenthesis opens either a subquery or a grouped expression; both must close with
            // ")".
            Column inner = peek("SELECT") ? new SubqueryRef(select()) : expression();
            expect(")");
            return inner;
        }
        // Any other token that is not a word is a syntax error near that token.
        if (token.type != TokenType.Word)
            throw error(token);
        String word = token.text.toUpperCase();
        if (!token.quoted && token.text.startsWith("@"))
            return new NamedParameter(token.text);
        if (!token.quoted && word.equals("NULL"))
            return Literal.nullValue();
        if (!token.quoted && (word.equals("TRUE") || word.equals("FALSE")))
            return new Literal(DataType.BOOLEAN, word);
        if (!token.quoted && word.equals("CASE"))
            return caseExpression();
        if (!token.quoted && word.equals("CAST") && accept("("))
        {
            ExpressionList<Column> arguments = new ExpressionList<Column>();
            arguments.add(expression());
            expect("AS");
            // Collects the type words in upper case, so CAST(x AS double precision) gives "DOUBLE
            // PRECISION". Size arguments in parentheses follow, giving the arguments x, the type,
            // then each size.
            StringBuilder type = new StringBuilder(stream.next().text.toUpperCase());
            while (stream.peek().type == TokenType.Word)
                type.append(' ').append(stream.next().text.toUpperCase());
            arguments.add(new Literal(DataType.STRING, type.toString()));
            if (accept("("))
            {
                arguments.addAll(list());
                expect(")");
            }
            expect(")");
            return new FunctionCall("CAST", arguments);
        }
        if (!token.quoted && word.equals("EXISTS") && accept("("))
        {
            // The true flag marks the subquery as an EXISTS test.
            SubqueryRef exists = new SubqueryRef(select(), true);
            expect(")");
            return exists;
        }
        // Column and table names are folded to lower case, while function names are folded to
        // upper case below. So count(x) gives COUNT, and quoted names keep their case.
        String name = token.quoted ? token.text : token.text.toLowerCase();
        if (accept("("))
        {
            ExpressionList<Column> arguments = new ExpressionList<Column>();
            if (accept("DISTINCT"))
                arguments.add(new FunctionCall("DISTINCT", list()));
            else if (!peek(")"))
                arguments = list();
            expect(")");
            return new FunctionCall(token.quoted ? token.text : token.text.toUpperCase(), arguments);
        }
        if (accept("."))
        {
            // t.* gives a wildcard limited to table t, while t.c gives a ColumnRef whose
            // descriptor names table t.
            if (accept("*"))
                return new WildcardColumn(new ColumnDescriptor2(null, name, "*", null, DataType.UNKNOWN, 0, 0, 0, true));
            String column = name();
            return new ColumnRef(new ColumnDescriptor2(null, name, column, null, DataType.UNKNOWN, 0, 0, 0, true), column, null, null, false);
        }
        return new ColumnRef(null, name, null, null, false);
    }

    private DataContextException error(Token token)
    {
        // A skippable token, such as the end of input, gives the "ends too early" message; any
        // other token is quoted in the message.
        return new DataContextException("SQL", token.isSkippable() ? "Syntax error: the statement ends too early." : "Syntax error near '" + token.text + "'.");
    }

    /** CASE [operand] WHEN ... THEN ... [ELSE ...] END: arguments operand (or null), the pairs, the else. */
    private Column caseExpression() throws DataContextException
    {
        ExpressionList<Column> arguments = new ExpressionList<Column>();
        // The first argument is the operand, or null for a searched CASE, followed by WHEN/THEN
        // pairs and an optional ELSE. CASE WHEN a THEN 1 ELSE 0 END gives [null, a, 1, 0], and an
        // even count means no ELSE.
        arguments.add(peek("WHEN") ? null : expression());
        while (accept("WHEN"))
        {
            arguments.add(expression());
            expect("THEN");
            arguments.add(expression());
        }
        if (accept("ELSE"))
            arguments.add(expression());
        expect("END");
        return new FunctionCall("CASE", arguments);
    }
}
