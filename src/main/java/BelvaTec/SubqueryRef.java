package BelvaTec;

/**
 * A SELECT used as a value, as in col IN (SELECT ...) or EXISTS (SELECT ...).
 */
public class SubqueryRef extends Expression implements PredicateCondition
{
    private final JoinRelation relation;

    public SubqueryRef(JoinRelation relation)
    {
        this.relation = relation;
    }

    public JoinRelation getRelation() { return relation; }
}
