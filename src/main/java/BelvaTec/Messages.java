/*
 * Holds fixed message texts and the Table Backup log category as shared constants.
 */
package BelvaTec;

/**
 * Texts of the driver's error messages.
 */
public final class Messages
{
    public static final String MISSING_LONG_OPT = "An option without a short name needs a long name.";
    public static final LogCategory TABLE_BACKUP = new LogCategory("[Table Backup]");
    public static final String MISSING_NAME = "An option needs a short or a long name.";
}
