/*
 * Prunes a query's filter tree against per-session rules. In criteria, a column reference is
 * dropped when the rule found for the session's name does not mark that column filterable. A
 * dropped node comes back as null, and rewriteCondition carries that null upward, removing
 * comparisons that lost a side and reshaping the logical conditions around them. When no rule
 * exists for the session, no column reference is dropped here.
 */
package BelvaTec;

import java.util.Hashtable;

class RuleFilterVisitor extends ExpressionVisitor
{
  private final Hashtable<String, Rule> rules;
  private final ColumnDescriptor2 session;
  
  public RuleFilterVisitor(Hashtable<String, Rule> rules, ColumnDescriptor2 session)
  {
    this.rules = rules;
    this.session = session;
  }
  
  @Override
  protected Expression rewriteExpression(Expression expression)
    throws Exception
  {
    // In criteria, drop column references the matching rule does not accept
    if ((ClauseType.CRITERIA == this.clause) && 
      ((expression instanceof ColumnRef)))
    {
      // The session's name is normalised with toLookupKey before the lookup, so rule keys must be
      // stored in the same form.
      String key = StringUtil.toLookupKey(this.session.getName());
      if (this.rules.containsKey(key))
      {
        ColumnInfo info = ((Rule)this.rules.get(key)).findColumn(expression.getName());
        // A column the rule does not know is treated the same as one marked not filterable.
        if ((info == null) || (!info.isFilterable())) {
          return null;
        }
      }
    }
    return super.rewriteExpression(expression);
  }
  
  @Override
  protected Condition rewriteCondition(Condition condition)
    throws Exception
  {
    if ((condition instanceof LogicalCondition))
    {
      LogicalCondition logical = (LogicalCondition)condition;
      Column left = rewriteNode(logical.getLeft());
      Column right = rewriteNode(logical.getRight());
      // These are identity checks, so the children count as unchanged only if rewriteNode returned
      // the very same objects.
      if ((left == logical.getLeft()) && (right == logical.getRight()))
      {
        // Two comparisons on the same column joined by AND: keep the equality one
        if ((logical.getOperator() == LogicalOperator.And) && ((left instanceof Comparison)) && ((right instanceof Comparison)))
        {
          Comparison leftComparison = (Comparison)left;
          Comparison rightComparison = (Comparison)right;
          if (((leftComparison.getLeft() instanceof ColumnRef)) && ((rightComparison.getLeft() instanceof ColumnRef)))
          {
            ColumnRef leftColumn = (ColumnRef)leftComparison.getLeft();
            ColumnRef rightColumn = (ColumnRef)rightComparison.getLeft();
            // Only left operands and column names, ignoring case, are compared: a = 1 AND a > 0
            // reduces to a = 1, while a > 0 AND a < 9 stays whole.
            if (StringUtil.equalsIgnoreCase(leftColumn.getName(), rightColumn.getName())) {
              if (leftComparison.getOperator() == ComparisonOperator.EQUAL) {
                return leftComparison;
              }
              if (rightComparison.getOperator() == ComparisonOperator.EQUAL) {
                return rightComparison;
              }
            }
          }
        }
        return logical;
      }
      // If one side of an AND was dropped, the surviving side stands alone, which loosens the
      // filter; an OR that lost a side, or a condition that lost both, disappears.
      if ((left != null) && (right != null)) {
        // Both sides survived but at least one changed, so a new condition is built from the
        // rewritten parts.
        return new LogicalCondition(left, logical.getOperator(), right);
      }
      if (logical.getOperator() != LogicalOperator.And) {
        return null;
      }
      // With a rule where x is filterable and y is not, x = 1 AND y = 2 becomes x = 1.
      if (left != null) {
        return (Condition)left;
      }
      if (right != null) {
        return (Condition)right;
      }
      return null;
    }
    if ((condition instanceof Comparison))
    {
      Comparison comparison = (Comparison)condition;
      Column left = rewriteNode(comparison.getLeft());
      Column right = rewriteNode(comparison.getRight());
      if ((left == comparison.getLeft()) && (right == comparison.getRight())) {
        return comparison;
      }
      // A comparison that lost either side is removed whole.
      if ((left != null) && (right != null)) {
        return new Comparison(left, comparison.getOperator(), right);
      }
      return null;
    }
    // Other condition types are left to the base rewrite.
    return super.rewriteCondition(condition);
  }
}
