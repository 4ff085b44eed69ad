/*
 * Builds a timestamp string from exactly five integer arguments: year, month, day, hour and
 * minutes. Seconds are fixed at zero, and the result is formatted as yyyy-MM-dd HH:mm:ss.
 */
package BelvaTec;

public class TimestampFunction extends BaseFunction implements ArrayResolver
	{
	public TimestampFunction()
		{
		}

	@Override
	public String evaluate( String[] args ) throws DriverException
		{
		// The argument count is checked first, so a wrong count is reported before any value is
		// parsed.
		if( args.length != 5 )
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "You must set five parameters.", new Object[0]);
			}

		int year, month, day, hour, minutes;

		// Each field is parsed separately, so the error names the first argument that is not a
		// valid integer; no range check happens in this method.
		try
			{
			year = Integer.parseInt(args[0]);
			}
		catch (Exception e)
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "Year is not a valid value.", new Object[0]);
			}

		try
			{
			month = Integer.parseInt(args[1]);
			}
		catch (Exception e)
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "Month is not a valid value.", new Object[0]);
			}

		try
			{
			day = Integer.parseInt(args[2]);
			}
		catch (Exception e)
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "Day is not a valid value.", new Object[0]);
			}

		try
			{
			hour = Integer.parseInt(args[3]);
			}
		catch (Exception e)
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "Hour is not a valid value.", new Object[0]);
			}

		try
			{
			minutes = Integer.parseInt(args[4]);
			}
		catch (Exception e)
			{
			throw ErrorFactory.create(StringUtil.nameOf(this), "Minutes is not a valid value.", new Object[0]);
			}

		return new DateTimeValue( year, month, day, hour, minutes, 0 ).format("yyyy-MM-dd HH:mm:ss");
		}
	}
