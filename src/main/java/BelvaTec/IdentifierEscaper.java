package BelvaTec;

/**
 * Doubles the closing quote inside an identifier, so that quoting keeps it whole.
 */
public final class IdentifierEscaper
{
    public static String escape(String identifier, SqlOptions options)
    {
        String quote = options.closingQuote();
        // A null identifier or an empty closing quote passes through; with " as quote, a"b becomes
        // a""b.
        return quote.isEmpty() || identifier == null ? identifier : identifier.replace(quote, quote + quote);
    }
}
