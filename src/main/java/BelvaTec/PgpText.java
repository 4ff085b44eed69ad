package BelvaTec;

/**
 * The text that describes a packet, built part by part.
 */
public class PgpText
{
    private final StringBuilder text = new StringBuilder();

    /**
     * Returns this so that parts can be chained.
     */
    public PgpText append(String part)
    {
        text.append(part);
        return this;
    }

    public PgpText append(int part)
    {
        text.append(part);
        return this;
    }

    public String text()
    {
        return text.toString();
    }

    public void clear()
    {
        // setLength(0) keeps the buffer's capacity for the next description.
        text.setLength(0);
    }
}
