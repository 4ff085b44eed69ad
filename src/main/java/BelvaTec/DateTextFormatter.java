package BelvaTec;

/**
 * Writes a date and time as the text of a DATETIME literal.
 */
public interface DateTextFormatter
{
    /**
     * The result becomes the text of a DATETIME literal for the value.
     */
    String format(DateTimeValue value);
}
