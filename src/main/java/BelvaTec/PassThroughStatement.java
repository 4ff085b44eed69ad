package BelvaTec;

/**
 * A statement the dialect does not take apart: its text from the stream's position on is sent
 * as it is.
 */
public class PassThroughStatement extends SqlStatement
{
    private final String text;

    public PassThroughStatement(TokenStream stream, SqlDialect dialect)
    {
        super(null);
        // The text is taken before the loop. The loop then consumes every token, so the stream is
        // at its end afterwards.
        this.text = stream.rest();
        while (!stream.isAtEnd())
            stream.next();
    }

    public String getText() { return text; }
}
