package BelvaTec;

import java.util.List;

/**
 * Join step that resolves the nested derived tables of a SELECT.
 */
final class NestedLoopJoin extends JoinOperation
{
	public NestedLoopJoin(ExecutionContext context, List<Exception> exceptions)
	{
		super(JoinType.NestedJoin, context, exceptions);
	}

	@Override
	protected void process(DbSchemaNode node)
	{
		new NestedJoinResolver(null, context).resolve((JoinRelation) node, errors);
	}

	@Override
	protected boolean canProcess(DbSchemaNode node)
	{
		return isJoinNode(node);
	}
}
