/*
 * A table node of a statement, built with the dialect Tree gives by default and duplicated by
 * clone.
 */
package BelvaTec;

/**
 * A table named in a statement.
 */
public class TableNode extends DbSchemaNode
{
    public TableNode(String name)
    {
        super(Tree.defaultDialect());
        this.name = name;
    }

    @Override
    public void execute(Visitor visitor)
    {
    }

    @Override
    public Object clone()
    {
        // The copy starts from the same name and the default dialect, and copyFrom is then given
        // this node.
        TableNode copy = new TableNode(name);
        copy.copyFrom(this);
        return copy;
    }
}
