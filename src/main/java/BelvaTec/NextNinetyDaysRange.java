package BelvaTec;

/**
 * This is an implementation of the next ninety days range.
 */
class NextNinetyDaysRange extends DateRangeBase
	{
	/**
	 * Create an instance of this range.
	 *
	 * @param c The context to use.
	 */
	public NextNinetyDaysRange(ExpressionContext c)
		{ super(c); }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
		{ return "NEXT_90_DAYS"; }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Literal getStartValue()
		{
		// Make a datetime value of today at midnight.
		DateTimeValue midnight=new DateTimeValue();
		// The current time is cut to midnight so the range starts at the beginning of today.
		midnight=new DateTimeValue(midnight.getYear(),midnight.getMonth(),midnight.getDay(),0,0,0);

		// Set the result to a date literal.
		return new Literal(DataType.DATETIME,
			context.getDateFormatter().format(midnight));
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Literal getEndValue()
		{
		// Make a datetime 90 days in the future at midnight.
		DateTimeValue futureDate=new DateTimeValue();
		// Days are added before the time is cut, so the end is midnight ninety days from today.
		futureDate.addDays(90);
		futureDate=new DateTimeValue(futureDate.getYear(),futureDate.getMonth(),
			futureDate.getDay(),0,0,0);

		// Set the result to a date literal.
		return new Literal(DataType.DATETIME,
			context.getDateFormatter().format(futureDate));
		}
	} // end of class NextNinetyDaysRange
