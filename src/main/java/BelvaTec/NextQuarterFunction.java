/*
 * Supplies the date range of the next calendar quarter as DATETIME literals, formatted with the
 * context's date formatter and measured from the current time on each call.
 */
package BelvaTec;

class NextQuarterFunction extends DateRangeBase
{

    public NextQuarterFunction(ExpressionContext expressioncontext) {
        super(expressioncontext);
    }

    @Override
    public String getName()
    {
        return "NEXT_QUARTER";
    }

    // first day of the next quarter
    @Override
    public Literal getStartValue()
    {
        DateTimeValue now = new DateTimeValue();
        // Adds the months up to the next quarter's first month: in May, (5 - 1) % 3 is 1, so
        // adding 2 months reaches July.
        now.addMonths(3 - (now.getMonth() - 1) % 3);
        DateTimeValue start = new DateTimeValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateFormatter().format(start));
    }

    // first day of the quarter after the next one
    @Override
    public Literal getEndValue()
    {
        DateTimeValue now = new DateTimeValue();
        // Adds three more months than the start does: May gives 5 and reaches October.
        now.addMonths(6 - (now.getMonth() - 1) % 3);
        DateTimeValue end = new DateTimeValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateFormatter().format(end));
    }
}
