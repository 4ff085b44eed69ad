/*
 * Collects dot-separated tokens and assigns the last three, from right to left, to name, schema
 * and catalog.
 */
package BelvaTec;

import java.util.ArrayList;

/**
 * Reads a dotted name (name, schema.name or catalog.schema.name) from a token stream.
 */
public final class NameParser
{
    public static QualifiedName parseQualifiedName(TokenStream stream, SqlDialect dialect)
    {
        ArrayList<String> parts = new ArrayList<String>();
        parts.add(stream.next().text);
        while (stream.peek().text.equals(Token.DOT.text))
        {
            stream.next();
            parts.add(stream.next().text);
        }
        int n = parts.size();
        // For example, a.b.c.d gives catalog b, schema c and name d, and drops the extra leading
        // part; a single part leaves catalog and schema null.
        return new QualifiedName(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), null);
    }

    public static void skipQualifiedName(TokenStream stream, SqlDialect dialect)
    {
        parseQualifiedName(stream, dialect);
    }
}
