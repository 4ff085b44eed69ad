package BelvaTec;

/**
 * What a statement is created from: its tree (the SQL, parsed or not) and how many results it
 * gives.
 */
public class SqlParams
{
    private Tree tree;
    private final int results;

    public SqlParams(Tree tree, int results)
    {
        this.tree = tree;
        this.results = results;
    }

    public Tree getTree() { return tree; }

    public void setTree(Tree tree) { this.tree = tree; }
}
