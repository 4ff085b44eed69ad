package BelvaTec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date and time parsed from, and formatted to, text in a given pattern.
 */
public class DateTimeValue
{
    private final Date value;

    public DateTimeValue(Date value)
    {
        this.value = value;
    }

    public static DateTimeValue parse(String text, String pattern) throws DriverException
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try
        {
            return new DateTimeValue(format.parse(text));
        }
        catch (ParseException e)
        {
            throw new DriverException("DateTime", "Cannot parse '" + text + "' as " + pattern + ".", e);
        }
    }

    public String format(String pattern)
    {
        return new SimpleDateFormat(pattern).format(value);
    }

    public Date toDate()
    {
        return value;
    }
}
