package BelvaTec;

import java.util.Locale;

/**
 * The label of a kind of log line, such as [Table Backup].
 */
public final class LogCategory
{
    private final String label;

    public LogCategory(String label)
    {
        this.label = label;
    }

    /** The label in a locale; the labels have one text. */
    public LogCategory format(Locale locale)
    {
        // Returns this same instance for every locale.
        return this;
    }

    public LogCategory withSuffix(String suffix)
    {
        // A new category; this one is unchanged: [A] with the suffix : gives [A]:.
        return new LogCategory(label + suffix);
    }

    @Override
    public String toString()
    {
        return label;
    }
}
