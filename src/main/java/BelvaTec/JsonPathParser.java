package BelvaTec;

/**
 * Reads a JSON document and reports its parts to a handler: a start for the document, for each
 * member (its unquoted name) and, with FireEventsOnBrackets=True, for each bracket; each scalar
 * as written; and the matching ends, "" for a scalar array element. A malformed document fails
 * when validating, and otherwise ends the events where it breaks.
 */
public class JsonPathParser
{
    private final JsonEventHandler handler;
    /**
     * Validating by default: a malformed document throws from parse.
     */
    private boolean validating = true;
    private boolean bracketEvents;
    private String text;
    private int position;

    public JsonPathParser(JsonEventHandler handler)
    {
        this.handler = handler;
    }

    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }

    /** Name=value; FireEventsOnBrackets is the one read. */
    public void setOption(String option)
    {
        // The limit of 2 keeps any further = in the value; other options are ignored.
        String[] pair = option.split("=", 2);
        if (pair[0].trim().equalsIgnoreCase("FireEventsOnBrackets"))
            bracketEvents = StringUtil.isTrue(pair.length > 1 ? pair[1] : "", false);
    }

    public void parse(String document) throws DataContextException
    {
        text = document;
        position = 0;
        handler.onDocumentStart();
        // A scalar document ends with onEnd(""); a document that is an object or array gets no end
        // event for "".
        handler.onStart("");
        try
        {
            value("");
            // Only whitespace may follow the value: "1 2" fails here.
            if (skipSpace() < text.length())
                throw new DataContextException("JSON", "Unexpected text at " + position + ".");
        }
        catch (DataContextException e)
        {
            // Without validation the error is dropped; events stop where the text broke, but
            // onDocumentEnd still comes.
            if (validating)
                throw e;
        }
        handler.onDocumentEnd();
    }

    /**
     * A second call at the same place finds no whitespace and reports nothing.
     */
    private int skipSpace()
    {
        int start = position;
        while (position < text.length() && Character.isWhitespace(text.charAt(position)))
            position++;
        if (position > start)
            handler.onWhitespace(text.substring(start, position));
        return position;
    }

    private char expect(String allowed) throws DataContextException
    {
        // Whitespace is skipped first; the end of the text counts as a mismatch.
        if (skipSpace() >= text.length() || allowed.indexOf(text.charAt(position)) < 0)
            throw new DataContextException("JSON", "Expected one of " + allowed + " at " + position + ".");
        return text.charAt(position++);
    }

    /** A value; end is what its end event carries when it is a scalar. */
    private void value(String end) throws DataContextException
    {
        skipSpace();
        // At the end of the text c is a space, so scalar fails with "Expected a value".
        char c = position < text.length() ? text.charAt(position) : ' ';
        if (c == '{' || c == '[')
        {
            position++;
            String close = c == '{' ? "}" : "]";
            if (bracketEvents)
                handler.onStart(String.valueOf(c));
            // An empty {} or [] closes at once, with no member or element events.
            if (skipSpace() < text.length() && text.charAt(position) == close.charAt(0))
                position++;
            else
                do
                {
                    // A trailing comma, as in [1,], fails in the next name or value.
                    if (c == '{')
                    {
                        expect("\"");
                        // Step back onto the opening quote so scalar reads the name with its
                        // quotes, which are then stripped and unescaped.
                        position--;
                        String name = StringUtil.unescape(scalar().replaceAll("^\"|\"$", ""));
                        expect(":");
                        handler.onStart(name);
                        value(name);
                    }
                    else
                        value("");
                }
                while (expect("," + close) == ',');
            if (bracketEvents)
                handler.onEnd(close);
            // A member ends after its object or array; an array element ends with its bracket.
            if (!end.isEmpty())
                handler.onEnd(end);
            return;
        }
        // Ended with the member's name, or "" for an array element.
        handler.onValue(scalar());
        handler.onEnd(end);
    }

    /** A string with its quotes, or a number, true, false or null. */
    private String scalar() throws DataContextException
    {
        int start = skipSpace();
        if (position < text.length() && text.charAt(position) == '"')
        {
            // A backslash skips the char after it, so \" does not end the string.
            for (position++; position < text.length() && text.charAt(position) != '"'; position++)
                if (text.charAt(position) == '\\')
                    position++;
            // Reaching the end without a closing quote leaves the string unterminated.
            if (position++ >= text.length())
                throw new DataContextException("JSON", "Unterminated string at " + start + ".");
        }
        else
            while (position < text.length() && ",:]}".indexOf(text.charAt(position)) < 0 && !Character.isWhitespace(text.charAt(position)))
                position++;
        // Nothing was read, as at a comma or bracket where a value belongs.
        if (position == start)
            throw new DataContextException("JSON", "Expected a value at " + start + ".");
        return text.substring(start, position);
    }
}
