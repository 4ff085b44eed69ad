package BelvaTec;

/**
 * A predicate that no operator inverts, such as EXISTS over a subquery.
 */
public interface PredicateCondition extends Condition
{
}
