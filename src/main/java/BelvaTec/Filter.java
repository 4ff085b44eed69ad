package BelvaTec;

/**
 * A condition a statement's rows must meet.
 */
public class Filter
{
    /**
     * Kept as given; a null condition is not rejected here.
     */
    private final Condition condition;

    public Filter(Condition condition)
    {
        this.condition = condition;
    }

    public Condition getCondition() { return condition; }
}
