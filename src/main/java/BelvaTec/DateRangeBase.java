package BelvaTec;

/**
 * A named range of dates, such as LAST_YEAR: the start it includes and the end it does not, as
 * DATETIME literals written by the context's date formatter.
 */
abstract class DateRangeBase
{
    /**
     * Gives the date formatter the bounds are written with.
     */
    protected final ExpressionContext context;
    /** How many units the range spans, for ranges such as NEXT_N_WEEKS. */
    protected int count;

    protected DateRangeBase(ExpressionContext context)
    {
        this.context = context;
    }

    public abstract String getName();

    public abstract Literal getStartValue();

    public abstract Literal getEndValue();
}
