/*
 * Walks the pattern one run of equal characters at a time: a run of a known letter becomes that
 * UTC field, zero-padded to the run's length, and quoted text and other characters are copied. The
 * result is built first and appended to the accumulator only at the end.
 */
package BelvaTec;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Formats a time in UTC by a pattern of yyyy, MM, dd, HH, mm, ss and xxx (milliseconds); text
 * in single quotes and any other character stand for themselves.
 */
public class DateFormatter
{
    /**
     * Until setTime is called, the epoch instant in UTC is formatted.
     */
    private ZonedDateTime time = Instant.EPOCH.atZone(ZoneOffset.UTC);

    public void setTime(long millis)
    {
        time = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC);
    }

    public void format(Accumulator out, String pattern)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pattern.length(); )
        {
            char c = pattern.charAt(i);
            int run = 1;
            // The run length sets the padding: MM with month 3 gives "03". A wider value is not
            // cut, so yy still prints every digit of the year.
            while (i + run < pattern.length() && pattern.charAt(i + run) == c)
                run++;
            if (c == '\'')
            {
                int close = pattern.indexOf('\'', i + 1);
                if (close < 0)
                    throw new ProtocolException("Unclosed quote in the date pattern " + pattern + ".");
                // Quoted text is copied without its quotes, and the run count plays no part here.
                text.append(pattern, i + 1, close);
                i = close + 1;
                continue;
            }
            int value = c == 'y' ? time.getYear() : c == 'M' ? time.getMonthValue() : c == 'd' ? time.getDayOfMonth()
                : c == 'H' ? time.getHour() : c == 'm' ? time.getMinute() : c == 's' ? time.getSecond()
                : c == 'x' ? time.getNano() / 1000000 : -1;
            if (value < 0)
                text.append(pattern, i, i + run);
            else
                text.append(String.format("%0" + run + "d", value));
            i += run;
        }
        // An unclosed quote throws before this point, so nothing is appended on error.
        out.append(text.toString());
    }
}
