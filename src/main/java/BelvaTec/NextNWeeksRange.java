/*
 * Builds a date range whose start is 7 - getDayOfWeek days from now and whose end is 7 * count
 * days after that. Both bounds are cut to midnight and formatted as DATETIME literals by the
 * context's date formatter.
 */
package BelvaTec;

class NextNWeeksRange extends DateRangeBase {
    public NextNWeeksRange(ExpressionContext context)
    {
    	 super(context);
    }

	@Override
	public String getName()
	{
	    return "NEXT_N_WEEKS";
	}
    
    @Override
    public Literal getStartValue()
    {
        DateTimeValue dateTimeValue = new DateTimeValue();
        // Adds 7 - getDayOfWeek days, for example 4 days when getDayOfWeek returns 3. The time of
        // day is dropped next.
        dateTimeValue.addDays(7 - dateTimeValue.getDayOfWeek());

        DateTimeValue startDateTime = new DateTimeValue(dateTimeValue.getYear(), dateTimeValue.getMonth(), dateTimeValue.getDay(), 0, 0, 0);

        return new Literal(DataType.DATETIME, context.getDateFormatter().format(startDateTime));
    }

    @Override
    public Literal getEndValue()
    {
        DateTimeValue endDatetime = new DateTimeValue();
        // Uses the same anchor as the start plus 7 * count days. With count 2, the end falls 14
        // days after the start.
        endDatetime.addDays(7 - endDatetime.getDayOfWeek() + 7 * count);

        DateTimeValue endDateTime = new DateTimeValue(endDatetime.getYear(), endDatetime.getMonth(), endDatetime.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, context.getDateFormatter().format(endDateTime));
    }
}
