package BelvaTec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.Calendar;
import java.util.Date;

/**
 * A date and time parsed from, and formatted to, text in a given pattern, and moved by calendar
 * fields in the local time zone.
 */
public class DateTimeValue
{
    /** Where the current time is read. */
    static Clock clock = Clock.systemDefaultZone();

    private Date value;

    public DateTimeValue(Date value)
    {
        this.value = value;
    }

    /** Milliseconds since 1970-01-01 UTC. */
    public DateTimeValue(long millis)
    {
        this(new Date(millis));
    }

    /** Now. */
    public DateTimeValue()
    {
        // Reads the shared clock, so replacing DateTimeValue.clock changes what "now" is for every
        // new value.
        this(new Date(clock.millis()));
    }

    /** A local date and time; month 1 is January. */
    public DateTimeValue(int year, int month, int day, int hour, int minute, int second)
    {
        Calendar calendar = Calendar.getInstance();
        // set() does not touch milliseconds, so without clear() they would keep those of the
        // current instant.
        calendar.clear();
        // Calendar months start at 0, so month 1 becomes 0. The calendar is lenient, so month 13
        // rolls into the next year.
        calendar.set(year, month - 1, day, hour, minute, second);
        this.value = calendar.getTime();
    }

    private Calendar calendar()
    {
        Calendar calendar = Calendar.getInstance();
        // Each call makes a new Calendar in the default zone; value is the only state kept.
        calendar.setTime(value);
        return calendar;
    }

    private void add(int field, int amount)
    {
        Calendar calendar = calendar();
        calendar.add(field, amount);
        // Replaces value with a new Date, so a Date returned earlier by toDate is not moved.
        value = calendar.getTime();
    }

    public void addYears(int years) { add(Calendar.YEAR, years); }

    /** Moves by months; a day past the end of the new month becomes its last day. */
    public void addMonths(int months) { add(Calendar.MONTH, months); }

    public void addDays(int days) { add(Calendar.DAY_OF_MONTH, days); }

    public int getYear() { return calendar().get(Calendar.YEAR); }

    /** 1 for January. */
    public int getMonth() { return calendar().get(Calendar.MONTH) + 1; }

    public int getDay() { return calendar().get(Calendar.DAY_OF_MONTH); }

    /** 0 for Sunday to 6 for Saturday. */
    public int getDayOfWeek() { return calendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; }

    /** A date and time as yyyy-MM-dd HH:mm:ss, a date as yyyy-MM-dd, or a time as HH:mm:ss. */
    public static DateTimeValue parse(String text) throws DataContextException
    {
        String trimmed = text.trim();
        // No colon means a date. A colon without a dash means a time, read on the epoch's date.
        // Both mean a date and time.
        return parse(trimmed, trimmed.indexOf(':') < 0 ? "yyyy-MM-dd" : trimmed.indexOf('-') < 0 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
    }

    /** The pattern date texts are read with when none is given. */
    public static String defaultPattern()
    {
        return "yyyy-MM-dd";
    }

    /** The current date and time. */
    public static DateTimeValue getInstance()
    {
        return new DateTimeValue();
    }

    /** The date of a date-time text as yyyy-MM-dd; with no text, this value's date. */
    public String convert(String text) throws DataContextException
    {
        // Reads and writes with yyyy-MM-dd, so a time of day in the text is dropped, not checked.
        return (text == null ? this : parse(text, defaultPattern())).format(defaultPattern());
    }

    /** Whether a flag's first letter says yes: t, y or 1. */
    public static boolean isTrue(String flag)
    {
        // Only the first character counts, case ignored: "Yes", "true" and "10" are true. An empty
        // flag is false, and null throws.
        return flag.regionMatches(true, 0, "t", 0, 1) || flag.regionMatches(true, 0, "y", 0, 1) || flag.startsWith("1");
    }

    /** Reads text from its start in the pattern; text after the pattern's end is ignored. */
    public static DateTimeValue parse(String text, String pattern) throws DataContextException
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict reading refuses out-of-range fields, such as month 13, instead of rolling them
        // over.
        format.setLenient(false);
        try
        {
            return new DateTimeValue(format.parse(text));
        }
        catch (ParseException e)
        {
            // The ParseException is not kept as a cause; only the text and the pattern reach the
            // message.
            throw new DataContextException("DateTime", "Cannot parse '" + text + "' as " + pattern + ".");
        }
    }

    /**
     * Formats in the pattern; a run of 'f' gives that many digits of the second's fraction.
     */
    public String format(String pattern)
    {
        return format(pattern, null);
    }

    /** Formats in the pattern in a time zone (null for the local one); zzz gives its offset, +HH:mm. */
    public String format(String pattern, java.util.TimeZone zone)
    {
        java.util.TimeZone in = zone == null ? java.util.TimeZone.getDefault() : zone;
        // zzz is written by hand. The parts before and after it are formatted on their own, and
        // each may hold another zzz.
        int zzz = pattern.indexOf("zzz");
        if (zzz >= 0)
        {
            // The offset is taken at this instant, so daylight saving counts. The sign is taken
            // separately: -5400000 ms gives 90 minutes, written -01:30.
            int minutes = Math.abs(in.getOffset(value.getTime()) / 60000);
            return format(pattern.substring(0, zzz), in) + (in.getOffset(value.getTime()) < 0 ? "-" : "+") + String.format("%02d:%02d", minutes / 60, minutes % 60)
                    + format(pattern.substring(zzz + 3), in);
        }
        // Only the first run of f is handled here; later runs are reached through the calls on the
        // rest.
        int start = pattern.indexOf('f');
        if (start < 0)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(in);
            return format.format(value);
        }
        int end = start;
        while (end < pattern.length() && pattern.charAt(end) == 'f')
            end++;
        // Milliseconds are padded to three digits, then followed by zeros: 45 ms under ffff gives
        // 0450, and under ff gives 04. floorMod keeps instants before the epoch from giving a
        // negative fraction.
        String fraction = String.format("%03d", Math.floorMod(value.getTime(), 1000L)) + "0".repeat(Math.max(0, end - start - 3));
        // SimpleDateFormat refuses f as an unknown pattern letter, so the run is cut out before it
        // is called.
        return format(pattern.substring(0, start), in) + fraction.substring(0, end - start) + format(pattern.substring(end), in);
    }

    public Date toDate()
    {
        // Returns the stored Date itself; changing it changes this value.
        return value;
    }

    /** 100-nanosecond ticks since 0001-01-01, the epoch being 621355968000000000. */
    public long getTicks()
    {
        // 10000 ticks per millisecond. Millis 0 gives 621355968000000000.
        return value.getTime() * 10000L + 621355968000000000L;
    }
}
