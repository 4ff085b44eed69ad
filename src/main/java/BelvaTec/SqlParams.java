package BelvaTec;

/**
 * What a statement is created from: its tree (the SQL, parsed or not) and how many results it
 * gives.
 */
public class SqlParams
{
    private Tree tree;
    private final int results;
    /**
     * Stays null when the statement is built from a tree.
     */
    private ParameterList parameters;

    public SqlParams(Tree tree, int results)
    {
        this.tree = tree;
        this.results = results;
    }

    /** A statement's SQL with the parameters it runs with. */
    public SqlParams(String sql, ParameterList parameters, Object options, Object context)
    {
        // Statements built from SQL text count as giving one result.
        this(Tree.parse(sql, options), 1);
        this.parameters = parameters;
    }

    public ParameterList getParameters() { return parameters; }

    public Tree getTree() { return tree; }

    public void setTree(Tree tree) { this.tree = tree; }
}
