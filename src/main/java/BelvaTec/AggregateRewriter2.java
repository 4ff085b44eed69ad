/*
 * Simplifies aggregate calls in the select lists of join relations, descending through compound
 * relations to the relations on each side. Each such relation is first visited by an
 * ErrorCollectingVisitor that shares this rewriter's error list. Then one of two things happens.
 * If it is an empty query or names the NO_TABLE_QUERY_TABLE table, all its clauses are blanked.
 * Otherwise its select items are scanned in place: an aggregate over a literal becomes that
 * literal, and COUNT(DISTINCT literal) becomes the literal 1, each keeping the item's alias.
 */
package BelvaTec;

import java.util.List;

class AggregateRewriter2 extends RewriterBase
{
    public AggregateRewriter2(RewriterBase errorHandler,
                              List<Exception> errors)
    {
        super(errorHandler, errors);
    }

    @Override
    public void rewrite(DbSchemaNode node, ExecutionContext context)
            throws Exception
    {
        // Nodes that are not join relations are left untouched and nothing is reported for them.
        if (!(node instanceof JoinRelation))
        {
            return;
        }
        if ((node instanceof CompoundRelation))
        {
            CompoundRelation queryTable = (CompoundRelation) node;
            // Left and right sides are rewritten independently; the compound node's own select
            // list is not scanned.
            rewrite(queryTable.getLeft(), context);
            rewrite(queryTable.getRight(), context);
        } else
        {
            JoinRelation tableReference = (JoinRelation) node;
            ErrorCollectingVisitor visitor = new ErrorCollectingVisitor(this, this.errors, context);
            // The visitor runs before any change, so it sees the relation as written.
            tableReference.execute(visitor);
            if ((QueryInspector.isEmptyQuery(tableReference)) || (StringUtil.equalsIgnoreCase("NO_TABLE_QUERY_TABLE", tableReference.getTableName())))
            {
                // Columns, group-by and order-by get empty lists rather than null, so they stay
                // non-null with zero items.
                tableReference.setTable((ColumnDescriptor2) null);
                tableReference.setColumns(new ExpressionList<Expression>());
                tableReference.setCondition((Condition) null);
                tableReference.setHaving((Condition) null);
                tableReference.setJoinCondition((Condition) null);
                tableReference.setGroupBy(new ExpressionList<Column>());
                tableReference.setOrderBy(new ExpressionList<Column>());
            } else
            {
                ExpressionList exprArg1 = tableReference.getColumns();
                // Items are replaced with set at the same index, so the list size and the loop
                // bound do not change.
                for (int i = 0; i < exprArg1.size(); i++)
                {
                    Expression expr = (Expression) exprArg1.get(i);
                    if ((expr instanceof FunctionCall))
                    {
                        FunctionCall fct = (FunctionCall) expr;
                        String functionName = fct.getName();
                        boolean replaceFunction = false;
                        // Marking SUM here only stops the literal substitution below, so SUM(5) is
                        // kept: over three rows it gives 15, not 5.
                        if (StringUtil.equalsIgnoreCase("SUM", StringUtil.normalizeName(functionName)))
                        {
                            replaceFunction = true;
                        }
                        if ((StringUtil.equalsIgnoreCase("COUNT", StringUtil.normalizeName(functionName))) || (StringUtil.equalsIgnoreCase("COUNT_BIG", StringUtil.normalizeName(functionName))))
                        {
                            // The first argument is cast to Column, so COUNT and COUNT_BIG are
                            // expected to have at least one argument of that type.
                            Column columnArg = (Column) fct.getArguments().get(0);
                            if ((columnArg instanceof FunctionCall))
                            {
                                FunctionCall cfct = (FunctionCall) columnArg;
                                // Only DISTINCT applied to a literal qualifies; COUNT(DISTINCT
                                // col) or any other nested function keeps the call as written.
                                if ((!StringUtil.equalsIgnoreCase("DISTINCT", cfct.getName())) ||
                                        (!(cfct.getArguments().get(0) instanceof Literal)))
                                {
                                    replaceFunction = true;
                                }
                                else
                                {
                                    // COUNT(DISTINCT constant) becomes the constant 1
                                    TypeInfo ti = new TypeInfo(DataType.NUMBER, "1");
                                    exprArg1.set(i, new AliasedExpression(fct.getAlias(), new Literal(ti)));
                                    continue;
                                }
                            } else
                            {
                                replaceFunction = true;
                            }
                        }
                        // Any other aggregate whose first argument is a literal is replaced by
                        // that literal; if isAggregate accepts MAX, then MAX(5) AS m becomes 5 AS
                        // m.
                        if ((!replaceFunction) &&
                                (AggregateFunctions.isAggregate(functionName)) &&
                                ((fct.getArguments().get(0) instanceof Literal)))
                        {
                            Literal lit = (Literal) fct.getArguments().get(0);
                            exprArg1.set(i, new AliasedExpression(fct.getAlias(), lit));
                        }
                    }
                }
            }
        }
    }
}
