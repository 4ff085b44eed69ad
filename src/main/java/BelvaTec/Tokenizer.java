/*
 * Reads tokens one at a time from a cursor over the text. atEnd first skips whitespace and
 * comments, so callers test atEnd before each nextToken, as TokenStream does. The first character
 * decides the kind of token: a quote, a letter or one of _ @ # $, a digit, a parenthesis, or
 * anything else, which makes a symbol.
 */
package BelvaTec;

/**
 * Splits SQL text into tokens: words, numbers, 'text' and "identifiers" (quotes removed,
 * doubled quotes kept once), parentheses and other symbols; comments and spaces are skipped.
 */
public class Tokenizer
{
    private final String text;
    private int position;

    public Tokenizer(String text)
    {
        // Null text is treated as empty, so atEnd is true at once.
        this.text = text == null ? "" : text;
    }

    private void skipSpace()
    {
        while (position < text.length())
        {
            if (Character.isWhitespace(text.charAt(position)))
                position++;
            else if (text.startsWith("--", position))
                position = text.indexOf('\n', position) < 0 ? text.length() : text.indexOf('\n', position);
            else if (text.startsWith("/*", position))
                position = text.indexOf("*/", position) < 0 ? text.length() : text.indexOf("*/", position) + 2;
            else
                return;
        }
    }

    public boolean atEnd()
    {
        skipSpace();
        return position >= text.length();
    }

    public Token nextToken()
    {
        if (atEnd())
            return new Token("", false, TokenType.End);
        char c = text.charAt(position);
        int start = position++;
        if (c == '\'' || c == '"')
        {
            StringBuilder value = new StringBuilder();
            while (position < text.length())
            {
                char d = text.charAt(position++);
                // Two quotes in a row stand for one: the second is skipped and the first is
                // appended, so 'it''s' gives it's.
                if (d == c && position < text.length() && text.charAt(position) == c)
                    position++;
                else if (d == c)
                    break;
                value.append(d);
            }
            // A double-quoted identifier becomes a quoted Word and a single-quoted string becomes
            // Text; an unclosed quote takes the rest of the text.
            return new Token(value.toString(), true, c == '\'' ? TokenType.Text : TokenType.Word);
        }
        if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$')
        {
            while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || "_@#$".indexOf(text.charAt(position)) >= 0))
                position++;
            return new Token(text.substring(start, position), false, TokenType.Word);
        }
        if (Character.isDigit(c))
        {
            // Dots count as part of a number, so 1.5 is one token, and so is 1.2.3.
            while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.'))
                position++;
            return new Token(text.substring(start, position), false, TokenType.Number);
        }
        // The shared parenthesis tokens are returned instead of new ones.
        if (c == '(' || c == ')')
            return c == '(' ? Token.OPEN_PAREN : Token.CLOSE_PAREN;
        // Joins two-character operators such as <=, <>, >=, != and ||; any other symbol is a
        // single character.
        if ((c == '<' || c == '>' || c == '!' || c == '|') && position < text.length() && "=>|".indexOf(text.charAt(position)) >= 0)
            position++;
        return new Token(text.substring(start, position), false, TokenType.Symbol);
    }
}
