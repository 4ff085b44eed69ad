package BelvaTec;

/**
 * A span of time, as the server writes it.
 */
class IntervalValue
{
    private final String text;

    IntervalValue(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        // The server's text unchanged, neither parsed nor normalised.
        return text;
    }
}
