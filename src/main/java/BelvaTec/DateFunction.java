package BelvaTec;

/**
 * A scalar function that converts its first argument with the shared date-time value.
 */
public class DateFunction extends FunctionBase implements ArrayResolver
	{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String evaluate(String functionName, String[] args) throws DataContextException
		{
		// A missing or empty argument array is passed on as a null value.
		String dateValue = args == null || args.length <= 0? null : args[0];
		return DateTimeValue.getInstance().convert(dateValue);
		}
	} // end of class DateFunction
