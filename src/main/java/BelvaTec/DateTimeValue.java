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

    /**
     * Formats in the pattern; a run of 'f' gives that many digits of the second's fraction.
     */
    public String format(String pattern)
    {
        int start = pattern.indexOf('f');
        if (start < 0)
            return new SimpleDateFormat(pattern).format(value);
        int end = start;
        while (end < pattern.length() && pattern.charAt(end) == 'f')
            end++;
        String fraction = String.format("%03d", Math.floorMod(value.getTime(), 1000L)) + "0".repeat(Math.max(0, end - start - 3));
        return format(pattern.substring(0, start)) + fraction.substring(0, end - start) + format(pattern.substring(end));
    }

    public Date toDate()
    {
        return value;
    }

    /** 100-nanosecond ticks since 0001-01-01, the epoch being 621355968000000000. */
    public long getTicks()
    {
        return value.getTime() * 10000L + 621355968000000000L;
    }
}
