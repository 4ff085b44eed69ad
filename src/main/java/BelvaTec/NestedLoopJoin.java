package BelvaTec;

import java.util.List;

/**
 * Join step that resolves join relations by nested loop when matchesJoin accepts the node.
 */
final class NestedLoopJoin extends JoinOperation
{
	public NestedLoopJoin(ExecutionContext context, List<Exception> exceptions)
	{
		super(JoinType.NestedJoin, context, exceptions);
	}

	@Override
	protected void apply(DbSchemaNode node)
	{
		new NestedJoinResolver(null, executionContext).resolve((JoinRelation) node, errors);
	}

	@Override
	protected boolean isApplicable(DbSchemaNode node)
	{
		return matchesJoin(node);
	}
}
