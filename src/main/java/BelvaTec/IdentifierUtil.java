/*
 * Doubles any closing quote inside an identifier, then wraps it in the dialect's quotes.
 */
package BelvaTec;

public final class IdentifierUtil
{
    public static String quote(String identifier, SqlOptions options)
    {
        return options.quote(IdentifierEscaper.escape(identifier, options));
    }
}
