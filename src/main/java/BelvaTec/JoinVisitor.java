package BelvaTec;

import java.util.List;

/**
 * Walks a SELECT and the derived tables of its FROM items, giving each nested SELECT its scope
 * and each derived table without an alias one of its own, T1, T2 and so on.
 */
public class JoinVisitor
{
    private final JoinScope scope;
    private final ExecutionContext context;
    /**
     * One counter for the whole walk, so aliases stay unique across every nesting level: T1, T2,
     * T3.
     */
    private int aliases;

    public JoinVisitor(JoinScope scope, ExecutionContext context)
    {
        this.scope = scope;
        this.context = context;
    }

    /**
     * Only a JoinRelation starts a walk; any other node is left as it is.
     */
    public void visit(DbSchemaNode node, List<Exception> errors)
    {
        if (node instanceof JoinRelation)
            visit((JoinRelation) node, scope);
    }

    private void visit(JoinRelation select, JoinScope scope)
    {
        select.setScope(scope);
        for (ColumnDescriptor2 item = select.getTable(); item != null; item = item.getNext())
        {
            visitItem(item, scope);
            // The query of the item's statement is visited too, in the same scope as the item.
            if (item.getStatement() != null)
                visitItem(item.getStatement().getQuery(), scope);
        }
    }

    private void visitItem(ColumnDescriptor2 item, JoinScope scope)
    {
        if (item == null || item.getJoin() == null)
            return;
        if (!item.hasAlias())
            item.alias = "T" + ++aliases;
        // The derived table's SELECT gets a scope whose parent is the one it sits in.
        visit(item.getJoin(), new JoinScope(scope, context));
    }
}
