/*
 * Base dialect that parses only "ALTER TABLE name" followed by an action that parseAlterAction
 * must supply. It writes pass-through, CREATE TABLE and ALTER TABLE statements back to SQL text,
 * quoting every name through getIdentifierQuote. parseAlterAction, alterActionToSql and
 * parseColumnDefinition return null here, and tableSuffixToSql returns "", so these forms only
 * work in a subclass that overrides them.
 */
package BelvaTec;

import java.util.Iterator;

/**
 * Reads and writes the DDL statements a database takes: ALTER TABLE with its actions, column
 * definitions and names. The base knows ALTER TABLE name action; a database's dialect adds the
 * actions and forms of its own.
 */
public class SqlDialect
{
    /**
     * One shared instance that every caller of defaultDialect uses, SqlParser among them.
     */
    public static final SqlDialect defaultDialect = new SqlOptionsDefaults();

    private final SqlSyntax syntax;
    private int options;

    public SqlDialect()
    {
        this(new SqlSyntax());
    }

    public SqlDialect(SqlSyntax syntax)
    {
        this.syntax = syntax;
    }

    /** The options of SqlOptions it writes with, as SqlOptions.getValue gives them. */
    public void setOptions(int options)
    {
        this.options = options;
    }

    public String getName()
    {
        return "Default";
    }

    /** A new dialect of the same kind. */
    public SqlDialect copy()
    {
        try
        {
            // Uses the no-argument constructor of the runtime class, so the copy starts with a
            // fresh SqlSyntax and options of 0. A subclass whose no-argument constructor is
            // missing or cannot be reached fails with IllegalStateException.
            return getClass().getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A name with its closing quote doubled; the quotes themselves are the writer's. */
    public String escapeIdentifier(String identifier, String openQuote, String closeQuote)
    {
        // Doubles each closing quote inside the name. For example, with "]" the name a]b becomes
        // a]]b. A null name, or an empty or null closing quote, leaves the identifier unchanged.
        return identifier == null || StringUtil.isEmpty(closeQuote) ? identifier : identifier.replace(closeQuote, closeQuote + closeQuote);
    }

    public String formatExpression(Column column) throws Exception
    {
        // Uses a new builder on each call, so no text carries over from an earlier one.
        return SqlBuilder.create(this).build(column);
    }

    public String formatJoin(JoinRelation join) throws Exception
    {
        return SqlBuilder.create(this).build(join);
    }

    /** ALTER TABLE name action; null for any other statement. */
    public SqlStatement parseStatement(TokenStream stream) throws Exception
    {
        // Saves the position so that, on any non-match, the stream is put back for other parsers
        // to try. An exception thrown partway through does not rewind.
        int start = stream.getPosition();
        if (stream.peek().text.equalsIgnoreCase("ALTER"))
        {
            stream.next();
            // Consumes the word after ALTER even when it is not TABLE; the rewind at the end
            // undoes this.
            if (stream.next().text.equalsIgnoreCase("TABLE"))
            {
                QualifiedName table = NameParser.parseQualifiedName(stream, this);
                AlterAction action = parseAlterAction(stream);
                if (action != null)
                    return new AlterTableStatement(table, action);
            }
        }
        stream.setPosition(start);
        return null;
    }

    public String statementToSql(SqlStatement statement) throws Exception
    {
        if (statement instanceof PassThroughStatement)
            return ((PassThroughStatement) statement).getText();
        if (statement instanceof CreateTableStatement)
        {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualifiedNameToSql(statement.getTableName())).append(" (");
            // Adds a comma before every column except the first, found by checking for the opening
            // parenthesis. With double-quote quoting, columns a INT (key) and b TEXT give CREATE
            // TABLE "t" ( "a" INT, "b" TEXT, PRIMARY KEY("a")).
            for (ColumnDefinition column : ((CreateTableStatement) statement).getColumns())
                sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ",").append(columnToSql(column));
            String key = primaryKeyToSql(((CreateTableStatement) statement).getColumns());
            return sql.append(key.isEmpty() ? "" : ", " + key).append(")").toString();
        }
        if (statement instanceof AlterTableStatement)
        {
            String action = alterActionToSql(((AlterTableStatement) statement).getAction());
            // A null action makes the whole result null. The suffix and the action are joined with
            // no separator, so each must bring its own leading space.
            return action == null ? null : "ALTER TABLE " + qualifiedNameToSql(statement.getTableName()) + tableSuffixToSql(statement.getTableName()) + action;
        }
        // Any other statement kind gives null.
        return null;
    }

    public AlterAction parseAlterAction(TokenStream stream) throws Exception
    {
        return null;
    }

    public String alterActionToSql(AlterAction action) throws Exception
    {
        return null;
    }

    public ColumnDefinition parseColumnDefinition(TokenStream stream) throws Exception
    {
        return null;
    }

    public String tableSuffixToSql(QualifiedName name)
    {
        return "";
    }

    public String columnToSql(ColumnDefinition column)
    {
        // The leading space lets statementToSql put a column right after "(" or ",".
        return " " + getIdentifierQuote().quote(column.name) + " " + column.type;
    }

    /** PRIMARY KEY(...) over the key columns; "" when there is none. */
    public String primaryKeyToSql(ExpressionList<ColumnDefinition> columns) throws Exception
    {
        StringBuilder sql = new StringBuilder();
        for (Iterator<ColumnDefinition> i = columns.iterator(); i.hasNext(); )
        {
            ColumnDefinition column = i.next();
            if (column.primaryKey)
                sql.append(sql.length() == 0 ? "PRIMARY KEY(" : ", ").append(getIdentifierQuote().quote(column.name));
        }
        return sql.length() == 0 ? "" : sql.append(")").toString();
    }

    public String tokenToSql(Token token) throws Exception
    {
        // Only tokens written quoted are quoted again; unquoted tokens are written as read.
        return token.quoted ? getIdentifierQuote().quote(token.text) : token.text;
    }

    public String qualifiedNameToSql(QualifiedName name) throws Exception
    {
        StringBuilder sql = new StringBuilder();
        // Skips empty or null parts. A null catalog with schema s and name t gives "s"."t" with
        // double-quote quoting.
        for (String part : new String[] {name.getCatalog(), name.getSchema(), name.getName()})
            if (!StringUtil.isEmpty(part))
                sql.append(sql.length() > 0 ? "." : "").append(getIdentifierQuote().quote(part));
        return sql.toString();
    }

    public SqlOptions getIdentifierQuote()
    {
        return SqlOptionsDefaults.identifierQuote;
    }
}
