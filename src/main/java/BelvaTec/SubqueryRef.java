package BelvaTec;

/**
 * A SELECT used as a value, as in col IN (SELECT ...) or EXISTS (SELECT ...).
 */
public class SubqueryRef extends Expression implements PredicateCondition
{
    private final JoinRelation relation;
    private final boolean exists;

    /**
     * Not EXISTS: the SELECT is used as a value, as in col IN (SELECT ...).
     */
    public SubqueryRef(JoinRelation relation)
    {
        this(relation, false);
    }

    /** With exists, EXISTS (SELECT ...): whether the SELECT has a row. */
    public SubqueryRef(JoinRelation relation, boolean exists)
    {
        // The relation is the SELECT itself in both forms; only exists tells them apart.
        this.relation = relation;
        this.exists = exists;
    }

    public JoinRelation getRelation() { return relation; }

    public boolean isExists() { return exists; }
}
