package BelvaTec;

import java.util.List;

/**
	<p>
	Looks for IN predicates that are certain to return true for every non-NULL value (in limited and well-known circumstances) and replaces the subquery with a NULL test.
	</p>
**/

public final class InPredicateRewriter extends RewriterBase {

	public InPredicateRewriter( RewriterBase parent, List<Exception> exceptions ) {
		super( parent, exceptions );
	}


	@Override
	public void rewrite( DbSchemaNode node, ExecutionContext context ) throws Exception {
		Condition oldFilter = node.getCondition();
		Condition newFilter = rewriteExpression( oldFilter, node.getTable() );
		
		// Don't replace the filter if nothing was removed...
		if (newFilter != oldFilter) node.setCondition( newFilter );
	}

	/**
	 * Only AND trees are descended; an OR leaves the whole subtree unchanged. Returns the same
	 * instance when nothing changed, so callers detect change by identity.
	 */
	private Condition rewriteExpression( Condition expr, ColumnDescriptor2 statementTarget ) {
		if (expr instanceof LogicalCondition) {
			LogicalCondition logical = (LogicalCondition) expr;

			if (logical.getOperator() == LogicalOperator.And) {
				// Check the children to see if they contain an IN predicate that should be removed...
				Column originalLeft = logical.getLeft();
				Column originalRight = logical.getRight();
				boolean needToReplaceExpr = false;

				Column newLeft = originalLeft;
				if (originalLeft instanceof Condition) newLeft = rewriteExpression( (Condition) originalLeft, statementTarget );
				if (newLeft != originalLeft) needToReplaceExpr = true;

				Column newRight = originalRight;
				if (originalRight instanceof Condition) newRight = rewriteExpression( (Condition) originalRight, statementTarget );
				if (newRight != originalRight) needToReplaceExpr = true;

				if (needToReplaceExpr) {
					// If necessary, create a replacement filter with the IN predicate analyzed and removed...
					if (newLeft == null && newRight == null) {
						return null;
					} else if (newLeft == null) {
						return (Condition) newRight;
					} else if (newRight == null) {
						return (Condition) newLeft;
					} else {
						return new LogicalCondition( newLeft, logical.getOperator(), newRight );
					}
				}
			}
		} else if (expr instanceof Comparison) {
			return (isRedundantIn( (Comparison) expr, statementTarget ) ? new Comparison( ((Comparison) expr).getLeft(), ComparisonOperator.IS_NOT, Literal.nullValue() ) : expr);
		}

		return expr;
	}

	/**
	 * "col IN (SELECT col FROM sameTable)" with no filter, order, limit or offset selects every
	 * value in the column, so the test holds for every row whose col is not NULL and becomes
	 * "col IS NOT NULL".
	 */
	private boolean isRedundantIn( Comparison expr, ColumnDescriptor2 statementTargetTable ) {
		if ((expr == null) || (expr.getOperator() != ComparisonOperator.IN)) return false;

		// Comparison must be of the form:  column IN ( subquery )...
		if ((expr.getLeft() instanceof ColumnRef) && (expr.getRight() instanceof SubqueryRef)) {
			ColumnRef lhsColumn = (ColumnRef) expr.getLeft();

			JoinRelation subquery = ((SubqueryRef) expr.getRight()).getRelation();

			// The subquery must have no filter, ordering, limit or offset...
			if (subquery.getCondition() != null) {
				return false;
			}

			if ((subquery.getOrderBy() != null) && (subquery.getOrderBy().size() > 0)) {
				return false;
			}

			// A limit or offset of zero or less counts as absent.
			if (subquery.getLimit() > 0) {
				return false;
			}

			if (subquery.getOffset() > 0) {
				return false;
			}

			ExpressionList columns = subquery.getColumns();

			// ...and select exactly one column...
			if ((columns == null) || (columns.size() != 1)) {
				return false;
			}

			// ...which must be the compared column...
			if (!StringUtil.equal(lhsColumn.getName(), ((Expression) columns.get(0)).getName())) {
				return false;
			}

			// ...from the statement's own table.
			return sameTableRef( statementTargetTable, subquery.getTable() );
		}

		return false;
	}

	private boolean sameTableRef( ColumnDescriptor2 a, ColumnDescriptor2 b ) {
		// Schema, table name and alias must all match, so the same table under a different alias
		// is not treated as the same reference.
		if ((a == null) || (b == null)) return false;
		if (!StringUtil.equal( a.getSchema(), b.getSchema() )) return false;
		if (!StringUtil.equal( a.getName(), b.getName() )) return false;
		if (!StringUtil.equal( a.getAlias(), b.getAlias() )) return false;
		return true;
	}
}
