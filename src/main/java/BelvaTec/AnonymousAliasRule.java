package BelvaTec;

import java.util.List;

final class AnonymousAliasRule extends JoinOperation {
	/**
	 * Initializes a new instance of the AnonymousAliasRule class
	 *
	 * @param context        The context
	 * @param errorsFound The collection where errors are added
	 */
	public AnonymousAliasRule(ExecutionContext context, List<Exception> errorsFound) {
		super(JoinType.AnonymousAlias, context, errorsFound);
	}

	@Override
	protected void process(DbSchemaNode dbSchemaChild) {
		JoinVisitor visitor = new JoinVisitor(new JoinScope(null, context), context);
		visitor.visit(dbSchemaChild, errors);
	}

	@Override
	protected boolean canProcess(DbSchemaNode dbSchemaChild) {
		return isJoinNode(dbSchemaChild);
	}
}
