/*
 * Implements LAST_YEAR as a date range running from January 1 of the previous year to January 1 of
 * the current year. Both ends are formatted as DATETIME literals through the context's date
 * formatter.
 */
package BelvaTec;

class LastYearFunction extends DateRangeBase
{
    public LastYearFunction(final ExpressionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "LAST_YEAR";
    }

    @Override
    public Literal getStartValue() {
        final DateTimeValue dv = new DateTimeValue();
        // Only the year of the current time shifted back one year is kept, so the month, day and
        // time of the current time are dropped.
        dv.addYears(-1);
        final DateTimeValue startDate = new DateTimeValue(dv.getYear(), 1, 1, 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateFormatter().format(startDate));
    }

    @Override
    public Literal getEndValue() {
        final DateTimeValue dv = new DateTimeValue();
        // The end is midnight on January 1 of the current year, exactly one year after the start
        // value.
        final DateTimeValue endDate = new DateTimeValue(dv.getYear(), 1, 1, 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateFormatter().format(endDate));
    }
}
