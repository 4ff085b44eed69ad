package BelvaTec;

import java.util.ArrayList;

/**
 * The tokens of SQL text, read forward with the option to go back to a position. Past the end,
 * peek and next give the end token, which isSkippable.
 */
public class TokenStream
{
    private final ArrayList<Token> tokens = new ArrayList<Token>();
    /**
     * Returned for every read past the end, so callers need no size check.
     */
    private final Token end = new Token("", false, TokenType.End);
    private int position;

    public TokenStream(String text)
    {
        // All tokens are read up front. atEnd skips trailing spaces and comments, so no End token
        // is stored.
        Tokenizer tokenizer = new Tokenizer(text);
        while (!tokenizer.atEnd())
            tokens.add(tokenizer.nextToken());
    }

    public Token peek()
    {
        return position < tokens.size() ? tokens.get(position) : end;
    }

    public Token next()
    {
        Token token = peek();
        // next never moves past the end, so position stays at most tokens.size().
        if (position < tokens.size())
            position++;
        return token;
    }

    public boolean isAtEnd()
    {
        return position >= tokens.size();
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Not checked. A position past the end reads as the end, and a negative one fails in peek.
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    /** Reads the given word, ignoring case, or fails. */
    public void expect(String text) throws DataContextException
    {
        // Consumes the token even when it does not match.
        Token token = next();
        if (!token.text.equalsIgnoreCase(text))
            throw new DataContextException("Parser", "Expected " + text + " but found '" + token.text + "'.");
    }

    /** The text from the current token on, as written. */
    public String rest()
    {
        StringBuilder text = new StringBuilder();
        for (int i = position; i < tokens.size(); i++)
        {
            Token token = tokens.get(i);
            // Tokens are joined by single spaces, so the original spacing is lost: f(x) comes back
            // as f ( x ).
            if (text.length() > 0)
                text.append(' ');
            // Text tokens are re-quoted with inner quotes doubled: it's becomes 'it''s'. Quoted
            // identifiers get double quotes again.
            text.append(token.type == TokenType.Text ? "'" + token.text.replace("'", "''") + "'" : token.quoted ? "\"" + token.text + "\"" : token.text);
        }
        return text.toString();
    }
}
