package BelvaTec;

/**
 * One error an enumeration context reports.
 */
public interface ErrorRecord
{
}
