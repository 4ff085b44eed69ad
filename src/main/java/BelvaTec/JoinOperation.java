package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A normalisation rule: it runs on the statement nodes it accepts, and adds what fails to the
 * errors instead of stopping the statement.
 */
abstract class JoinOperation
{
    protected final JoinType type;
    protected final ExecutionContext context;
    protected final List<Exception> errors;

    protected JoinOperation(JoinType type, ExecutionContext context, List<Exception> errors)
    {
        this.type = type;
        this.context = context;
        this.errors = errors;
    }

    /**
     * The rules the NormalizationOptions names, in their order; a name that is no rule of this
     * kind, such as FunctionSubstitute, is left to its own pass.
     */
    static List<JoinOperation> forOptions(String[] names, ExecutionContext context, List<Exception> errors)
    {
        List<JoinOperation> rules = new ArrayList<JoinOperation>();
        // Names match ignoring case; order follows names, and a repeated name adds the rule twice.
        for (String name : names)
            for (JoinType type : JoinType.values())
                if (type.name().equalsIgnoreCase(name))
                    rules.add(type == JoinType.AnonymousAlias ? new AnonymousAliasRule(context, errors)
                            : type == JoinType.OperationExpression ? new ExpressionVisitor2(context, errors)
                            : type == JoinType.NestedJoin ? new NestedLoopJoin(context, errors) : new NestedTableNameFilter(context, errors));
        return rules;
    }

    /** Runs the rule on the node if it accepts it. */
    public void run(DbSchemaNode node)
    {
        // process never sees a node canProcess rejects.
        if (canProcess(node))
            process(node);
    }

    protected abstract void process(DbSchemaNode node);

    protected abstract boolean canProcess(DbSchemaNode node);

    /** A SELECT. */
    protected boolean isJoinNode(DbSchemaNode node)
    {
        // True for subclasses too, such as InlineJoin.
        return node instanceof JoinRelation;
    }
}
