package BelvaTec;

/**
 * Pushes negations down into conditions.
 */
public class ExpressionSimplifier extends ExpressionVisitor {

    @Override
    protected Condition rewriteCondition(final Condition target) throws Exception {
        return rewriteExpr(target);
    }


    private static Condition rewriteExpr(final Condition target) throws Exception{
        Condition rewritten = target;
        // Is it a logical condition?
        if (target instanceof LogicalCondition) {
            // Grab condition
            final LogicalCondition condition = (LogicalCondition)target;

            // Grab parameters
            Column left = condition.getLeft();
            Column right = condition.getRight();

            // Rewrite parameters as needed
            if (left instanceof Condition) {
                left = rewriteExpr((Condition)left);
            }
            if (right instanceof Condition) {
                right = rewriteExpr((Condition)right);
            }

            // Construct new condition replacing old (for immutability)
            rewritten = new LogicalCondition(left, condition.getOperator(), right);
        } else if (target instanceof  NotCondition) {
            // Grab inner expression
            final NotCondition notCondition = (NotCondition)target;

            // Grab operand
            Column condition = notCondition.getOperand();

            // Is it a condition?
            if (condition instanceof Condition) {
                // Grab enclosed expression
                rewritten = negate((Condition)condition);
            }
        }

        // Return rewritten expression
        return rewritten;
    }

    /**
     * Returns the logical inverse of target; kinds not matched below keep an explicit negation.
     */
    private static Condition negate(final Condition target) throws Exception {
        Condition rewritten = new NotCondition(target);
        // Conditions that cannot be inverted keep an explicit negation
        if (target instanceof PredicateCondition) {
            // Replace with negated condition
            rewritten = new  NotCondition(target);
        } else if (target instanceof ExpressionCondition) {
            // Replace with negated condition
            rewritten = new  NotCondition(target);

        } else if (target instanceof LogicalCondition) {
            // Grab condition
            final LogicalCondition condition = (LogicalCondition) target;

            // Grab parameters
            Column left = condition.getLeft();
            Column right = condition.getRight();

            // De Morgan: Negate parameters and then swap boolean operand
            LogicalOperator operand = condition.getOperator() == LogicalOperator.And ?
                    LogicalOperator.Or :
                        LogicalOperator.And;

            // Construct new condition replacing old (for immutability)
            rewritten = rewriteExpr(new LogicalCondition(
                    new NotCondition(left),
                    operand,
                    new NotCondition(right)
            )); //Re-Process

        } else if (target instanceof NotCondition) {
            // Swap with inner condition to eliminate negation
            rewritten = rewriteExpr((Condition)((NotCondition)target).getOperand()); //Re-Process
        } else if (target instanceof Comparison) {
            Comparison condition = (Comparison) target;
            switch(condition.getOperator()){

                // Each operator maps to its complement, e.g. a > b becomes a <= b.
                case EQUAL:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.NOT_EQUAL,condition.getRight());
                    break;
                case BIGGER_EQUAL:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.SMALLER,condition.getRight());
                    break;
                case BIGGER:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.SMALLER_EQUAL,condition.getRight());
                    break;
                case SMALLER_EQUAL:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.BIGGER,condition.getRight());
                    break;
                case SMALLER:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.BIGGER_EQUAL,condition.getRight());
                    break;
                case NOT_EQUAL:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.EQUAL,condition.getRight());
                    break;
                case IS_NOT:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.IS,condition.getRight());
                    break;
                case NOT_IN:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.IN,condition.getRight());
                    break;
                case IN:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.NOT_IN,condition.getRight());
                    break;
                case IS:
                    rewritten= new Comparison(condition.getLeft(),ComparisonOperator.IS_NOT,condition.getRight());
                    break;
                // The others (LIKE, TRUE, FALSE, a custom operator) have no inverse operator here,
                // so an explicit NOT is kept.
                default:
                    rewritten= new NotCondition(condition);
                    break;
            }
        }

        // Return negated expression
        return rewritten;
    }


}
