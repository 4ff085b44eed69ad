package BelvaTec;

/**
 * How identifiers are quoted (a format with one %s) and parameters are marked, with the
 * dialect's flags.
 */
public class SqlOptions
{
    private final String quotePattern;
    private final String parameterMarker;
    private final boolean[] flags;

    public SqlOptions(String quotePattern, String parameterMarker, boolean a, boolean b, boolean c, boolean d, boolean e)
    {
        this.quotePattern = quotePattern;
        this.parameterMarker = parameterMarker;
        this.flags = new boolean[] {a, b, c, d, e};
    }

    public String quote(String identifier)
    {
        return String.format(quotePattern, identifier);
    }

    /** The closing quote character, which an identifier doubles. */
    public String closingQuote()
    {
        return quotePattern.substring(quotePattern.indexOf("%s") + 2);
    }
}
