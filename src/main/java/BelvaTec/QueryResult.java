package BelvaTec;

/**
 * What a query node's query gave.
 */
interface QueryResult
{
    /**
     * The value the evaluator uses in place of the subquery.
     */
    Object getValue();
}
