package BelvaTec;

/**
 * Implements the TIMEDIFF function for the JDBC parser.
 * 
 * 
 */
class TimeDiffFunction extends ParserFunction {
	/**
	 * Initialize a new instance of TimeDiffFunction
	 * 
	 * @param p
	 *            The parser.
	 */
	public TimeDiffFunction(ExpressionParser p) {
		// Takes exactly 2 parameters.
		super(p, "TIMEDIFF", 12, 2, 2);
	}

	@Override
	public Object evaluate(SessionHolder sessionHolder, Object[] parameters) throws Exception {
		DateTimeValue begin = null;
		// Each argument may be a string to parse or an existing DateTimeValue.
		if (parameters[0] instanceof String)
			begin = DateTimeValue.parse((String) parameters[0]);
		else
			begin = (DateTimeValue) parameters[0];

		DateTimeValue end = null;
		if (parameters[1] instanceof String)
			end = DateTimeValue.parse((String) parameters[1]);
		else
			end = (DateTimeValue) parameters[1];

		// The result is begin minus end, shown as a signed time. For a difference of 3725000 ms it
		// is "+01:02:05".
		// Milliseconds stay a long until they are seconds, so spans past 24 days do not overflow.
		int ms = (int) ((begin.toDate().getTime() - end.toDate().getTime()) / 1000);
		char[] result = { '+', '0', '0', ':', '0', '0', ':', '0', '0' };
		// offset is 7, the tens position of the seconds. Minute digits sit at 4 and 5, hour digits
		// at 1 and 2.
		int offset = result.length - 2;
		int hours = 0;
		int minutes = 0;
		if (ms < 0) {
			result[0] = '-';
			ms = -ms;
		}
		// Seconds first.
		minutes = ms % 60;
		// Adds the digit value to the '0' already in the template.
		result[offset + 1] = (char) ((minutes % 10) + result[offset + 1]);
		if (minutes >= 10) {
			result[offset] = (char) ((minutes / 10) + result[offset]);
		}
		ms = ms / 60;
		// Hours have two positions; 100 hours or more are written whole at the end.
		hours = ms / 60;
		minutes = ms % 60;

		result[offset - 2] = (char) ((minutes % 10) + result[offset - 2]);
		if (minutes >= 10) {
			result[offset - 3] = (char) ((minutes / 10) + result[offset - 3]);
		}

		result[offset - 5] = (char) ((hours % 10) + result[offset - 5]);
		if (hours >= 10) {
			result[offset - 6] = (char) ((hours / 10) + result[offset - 6]);
		}
		return hours >= 100 ? result[0] + Integer.toString(hours) + new String(result, 3, 6) : new String(result);
	}

}
