/*
 * Rewrites a query tree so that parameters are handled by ParameterReplacer: any expression
 * holding a parameter marker or named parameter, directly or nested in function arguments and
 * conditions, is replaced by the replacer's result. rewriteQuery walks the join, the chained next
 * query and the nested statement, and builds a new query node only when one of them changed, so
 * untouched trees keep their identity. Aggregates applied to NEGATE are also flipped, putting
 * NEGATE outside.
 */
package BelvaTec;

class ParameterScanner extends ExpressionVisitor {

    /**
     * Depth-first: arguments are checked in order, nulls skipped, and the loop stops at the first
     * hit, so f(a, g(?)) is true through the recursion into g. Column kinds other than the four
     * tested give false.
     */
    private static boolean containsParameter(Column value) {
        boolean found = false;
        if(value instanceof ParameterMarker) {
            found = true;
        } else if(value instanceof NamedParameter) {
            found = true;
        } else if(value instanceof FunctionCall) {
            for (Column argument : ((FunctionCall)value).getArguments()) {
                if(argument != null) {
                    found = containsParameter(argument);
                    if(found) {
                        break;
                    }
                }
            }
        } else if(value instanceof Condition) {
            found = containsParameterInExpr((Condition)value);
        }

        return found;
    }

    /**
     * Comparison checks both sides; LogicalCondition checks left before right, and on each side
     * only a nested Condition or FunctionCall, stopping once found. Other condition kinds give
     * false.
     */
    private static boolean containsParameterInExpr(Condition condition) {
        boolean found = false;
        if(condition instanceof Comparison) {
            Comparison comparison = (Comparison)condition;
            Column left = comparison.getLeft();
            Column right = comparison.getRight();
            if(containsParameter(left) || containsParameter(right)) {
                found = true;
            }
        } else if(condition instanceof LogicalCondition) {
            LogicalCondition logical = (LogicalCondition)condition;
            if(logical.getLeft() instanceof Condition) {
                found = containsParameterInExpr((Condition)logical.getLeft());
            }

            if(!found && logical.getLeft() instanceof FunctionCall) {
                found = containsParameter(logical.getLeft());
            }

            if(!found && logical.getRight() instanceof Condition) {
                found = containsParameterInExpr((Condition)logical.getRight());
            }

            if(!found && logical.getRight() instanceof FunctionCall) {
                found = containsParameter(logical.getRight());
            }
        }

        return found;
    }

    @Override
    protected ColumnDescriptor2 rewriteQuery(ColumnDescriptor2 query) throws Exception {
        JoinRelation join = query.getJoin();
        ColumnDescriptor2 next = query.getNext();
        StatementNode statement = query.getStatement();
        boolean changed = false;
        if(join != null) {
            // The join is marked as changed from what apply returns, while the other parts are
            // compared by identity.
            changed = (new ParameterScanner()).apply(new Tree(join));
        }

        if(next != null) {
            // A rewritten next query is detected by identity, since the recursion returns the same
            // object when nothing changed.
            ColumnDescriptor2 rewrittenNext = this.rewriteQuery(next);
            if(rewrittenNext != next) {
                next = rewrittenNext;
                changed = true;
            }
        }

        if(statement != null) {
            ColumnDescriptor2 rewrittenQuery = this.rewriteQuery(statement.getQuery());
            Condition rewrittenCondition = this.rewriteCondition(statement.getCondition());
            if(rewrittenQuery != statement.getQuery() || rewrittenCondition != statement.getCondition()) {
                // The statement is rebuilt with its type, flags and alias kept; only its query and
                // condition can change.
                statement = new StatementNode(statement.getType(), rewrittenQuery, rewrittenCondition, statement.getFlags(), statement.getAlias());
                changed = true;
            }
        }

        if(changed) {
            // Columns, options, tables, where, group by, order by and limit carry over as they
            // are; only statement, next and join may differ.
            query = new ColumnDescriptor2(query.getColumns(), query.getOptions(), query.getTables(), query.getWhere(), statement, next, join, query.getGroupBy(), query.getOrderBy(), query.getLimit());
        }

        return query;
    }

    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception {
        // Checked in order: the whole expression, then its value, then the aggregate case; the
        // first match wins.
        if(containsParameter(expression)) {
            ParameterReplacer replacer = new ParameterReplacer();
            replacer.process(expression);
            return (Expression)replacer.getResult();
        } else if(expression.getValue() != null && containsParameter(expression.getValue())) {
            ParameterReplacer replacer = new ParameterReplacer();
            replacer.process(expression.getValue());
            // Only the value held a parameter, so the name is kept and the rewritten value is
            // wrapped with it.
            return new AliasedExpression(expression.getName(), replacer.getResult());
        } else {
            // MIN(-x) becomes -MAX(x) and MAX(-x) becomes -MIN(x)
            if(AggregateFunctions.isAggregate(expression)) {
                // For MIN(NEGATE(x)) AS m this path returns NEGATE(MAX(x)) AS m.
                FunctionCall aggregate = (FunctionCall)expression;
                if(1 == aggregate.getArguments().size() && aggregate.getArguments().get(0) instanceof FunctionCall) {
                    FunctionCall inner = (FunctionCall)aggregate.getArguments().get(0);
                    if(StringUtil.equalsIgnoreCase("NEGATE", inner.getName())) {
                        // The aggregate is rebuilt around the operand inside NEGATE, in new
                        // lists, so NEGATE ends up as the outer call and carries the alias.
                        ExpressionList<Column> operand = new ExpressionList<Column>();
                        operand.add((Column)inner.getArguments().get(0));
                        if(StringUtil.equalsIgnoreCase("MIN", aggregate.getName())) {
                            aggregate = new FunctionCall("MAX", operand);
                        } else if(StringUtil.equalsIgnoreCase("MAX", aggregate.getName())) {
                            aggregate = new FunctionCall("MIN", operand);
                        } else if(StringUtil.equalsIgnoreCase("COUNT", aggregate.getName())) {
                            // A count is never negative: COUNT(-x) stays as it is.
                            return expression;
                        } else {
                            // Other aggregates keep their name, so SUM(NEGATE(x)) becomes
                            // NEGATE(SUM(x)).
                            aggregate = new FunctionCall(aggregate.getName(), operand);
                        }

                        ExpressionList<Column> negated = new ExpressionList<Column>();
                        negated.add(aggregate);
                        return new FunctionCall("NEGATE", expression.getAlias(), negated);
                    }

                    // A single function argument that is not NEGATE is left to the superclass;
                    // aggregates with other argument shapes return unchanged at the end.
                    return super.rewriteExpression(expression);
                }
            }

            return expression;
        }
    }

    @Override
    protected Column rewriteValue(Column value) throws Exception {
        // Named parameters are replaced here, while everything else, plain markers included, goes
        // to the superclass.
        if(value instanceof NamedParameter) {
            ParameterReplacer replacer = new ParameterReplacer();
            replacer.process(value);
            return replacer.getResult();
        } else {
            return super.rewriteValue(value);
        }
    }
}
