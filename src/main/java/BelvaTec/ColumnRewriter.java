package BelvaTec;

/**
 * Rewrites the columns a clause refers to: isAggregate says whether it takes a column, rewrite
 * gives the replacement.
 */
interface ColumnRewriter
{
    /**
     * rewrite is meant only for columns this accepts.
     */
    boolean isAggregate(Column target, Column source);

    Column rewrite(Column target, Column source);
}
