package BelvaTec;

/**
 * One token of SQL text: its text (quotes removed from a quoted one) and its kind.
 */
public class Token
{
    /**
     * Shared, unchanging instances: the tokenizer returns these for every parenthesis.
     */
    public static final Token OPEN_PAREN = new Token("(", false, TokenType.Open);
    public static final Token CLOSE_PAREN = new Token(")", false, TokenType.Close);
    public static final Token DOT = new Token(".", false, TokenType.Symbol);

    public final String text;
    public final boolean quoted;
    public final TokenType type;

    public Token(String text, boolean quoted, TokenType type)
    {
        this.text = text;
        this.quoted = quoted;
        this.type = type;
    }

    /** Whether it is the given word, ignoring case. */
    public boolean is(String word)
    {
        // Quoting is ignored: a quoted "select" still matches is("SELECT").
        return text.equalsIgnoreCase(word);
    }

    /** The end of the text. */
    public boolean isSkippable()
    {
        // Only the End token is skippable.
        return type == TokenType.End;
    }
}
