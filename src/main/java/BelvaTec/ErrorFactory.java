package BelvaTec;

import java.sql.SQLException;

/**
 * Builds the driver's errors from message texts with {n} placeholders.
 */
public final class ErrorFactory
{
    /** The text of a message. */
    public static String message(String text)
    {
        return text;
    }

    public static DataContextException create(String source, String message, Object[] args)
    {
        // The source is kept as given; only the message has its {n} placeholders filled from args.
        return new DataContextException(source, StringUtil.format(message, args));
    }

    public static SQLException create(String message)
    {
        // The SQLException carries only the text: no SQLSTATE and no vendor code.
        return new SQLException(message);
    }
}
