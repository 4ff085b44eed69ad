package BelvaTec;

/**
 * A statement: its SQL, its type and, once parsed, its root node. parse builds the root of the
 * statements SqlParser knows; any other statement has none and is sent as written, and so is one
 * that does not parse, which keeps its syntax error.
 */
public class Tree
{
    /**
     * Shared by all trees and by every TableNode built after a setDialect call.
     */
    private static Context dialect = InformixDialect.DEFAULT;

    private final String sql;
    private final DbSchemaNode root;
    private final StatementType type;
    private FunctionCall callTarget;
    private DataContextException error;

    public Tree(String sql, Object root, StatementType type)
    {
        this.sql = sql;
        // The cast fails with ClassCastException for a non-null root that is not a DbSchemaNode.
        this.root = (DbSchemaNode) root;
        this.type = type;
    }

    /** A tree over a node of another statement, as a pass walks it. */
    public Tree(DbSchemaNode root)
    {
        // No SQL text: getSql is null for such a tree.
        this(null, root, root instanceof JoinRelation ? StatementType.SELECT : StatementType.UNKNOWN);
    }

    public static Tree parse(String sql, Object options)
    {
        try
        {
            // A successful parse gives the parser's own tree; options play no part in it.
            return new SqlParser(sql).parse();
        }
        catch (DataContextException e)
        {
            // A SELECT that fails to parse is still typed SELECT; anything else is UNPARSED. Null
            // sql gives an End token, so UNPARSED.
            Tree tree = new Tree(sql, null, new Tokenizer(sql).nextToken().text.equalsIgnoreCase("SELECT") ? StatementType.SELECT : StatementType.UNPARSED);
            tree.error = e;
            return tree;
        }
    }

    /** The syntax error of text that did not parse; null otherwise. */
    public DataContextException getError() { return error; }

    public static Context defaultDialect()
    {
        return dialect;
    }

    public static void setDialect(Context context)
    {
        // Affects only nodes built afterwards; existing nodes keep their dialect.
        dialect = context;
    }

    public String getSql() { return sql; }

    public StatementType getType() { return type; }

    public DbSchemaNode getRoot() { return root; }

    /** The SELECT at the root; null for other statements. */
    public JoinRelation getSelect()
    {
        return root instanceof JoinRelation ? (JoinRelation) root : null;
    }

    /** The procedure and arguments of a CALL. */
    public FunctionCall getCallTarget() { return callTarget; }

    public void setCallTarget(FunctionCall callTarget) { this.callTarget = callTarget; }

    /** A tree without nodes, whose SQL is sent as written. */
    public Boolean isVerbatim() { return Boolean.valueOf(root == null); }
}
