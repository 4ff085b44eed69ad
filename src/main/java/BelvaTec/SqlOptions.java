package BelvaTec;

/**
 * How identifiers are quoted (a format with one %s) and parameters are marked, with the
 * dialect's flags.
 */
public class SqlOptions
{
    /** Names in double quotes, ? for parameters. */
    public static final SqlOptions DEFAULT = new SqlOptions("\"%s\"", "?", true, false, true, false, false);
    /**
     * The same object as DEFAULT: setResolved on either changes both, so change a copy() instead.
     */
    public static final SqlOptions STANDARD = DEFAULT;

    private final String quotePattern;
    private final String parameterMarker;
    private final boolean[] flags;
    private boolean resolved;

    public SqlOptions(String quotePattern, String parameterMarker, boolean a, boolean b, boolean c, boolean d, boolean e)
    {
        this.quotePattern = quotePattern;
        this.parameterMarker = parameterMarker;
        this.flags = new boolean[] {a, b, c, d, e};
    }

    public String quote(String identifier)
    {
        String close = closingQuote();
        // With "[%s]" the closing quote is "]", so a]b becomes [a]]b].
        return String.format(quotePattern, identifier.replace(close, close + close));
    }

    /** A copy, to change without changing these. */
    public SqlOptions copy()
    {
        SqlOptions copy = new SqlOptions(quotePattern, parameterMarker, flags[0], flags[1], flags[2], flags[3], flags[4]);
        copy.resolved = resolved;
        return copy;
    }

    /** The flags as bits, the first the lowest. */
    public int getValue()
    {
        int value = 0;
        for (int i = 0; i < flags.length; i++)
            value |= flags[i] ? 1 << i : 0;
        return value;
    }

    /** Whether column names are written with their tables. */
    public boolean isResolved() { return resolved; }

    public void setResolved(boolean resolved) { this.resolved = resolved; }

    /** The closing quote character, which an identifier doubles. */
    public String closingQuote()
    {
        // Takes the text after %s, so "\"%s\"" gives "\"". The pattern must hold %s.
        return quotePattern.substring(quotePattern.indexOf("%s") + 2);
    }
}
