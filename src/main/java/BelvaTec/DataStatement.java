package BelvaTec;

/**
 * A statement of a data context and what it was created from.
 */
public interface DataStatement
{
    SqlParams getParams();

    /** True when the SQL is sent as given rather than rewritten. */
    boolean isPassthrough();
}
