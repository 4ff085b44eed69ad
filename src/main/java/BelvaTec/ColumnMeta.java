package BelvaTec;

import java.util.TimeZone;

/**
 * How a connection writes date-time values as text: its DateTimeStringFormat and
 * TimeStringFormat, in the local time zone.
 */
class ColumnMeta
{
    String format;
    String timeFormat;
    /**
     * The default zone is read once, when the object is built.
     */
    TimeZone timeZone = TimeZone.getDefault();

    ColumnMeta(SessionContext session)
    {
        format = session.getProperty("DateTimeStringFormat");
        timeFormat = session.getProperty("TimeStringFormat");
    }
}
