package BelvaTec;

/**
 * Gives access to a count.
 */
public interface Countable {

    /**
     * Returns the count.
     */
    public int getCount();
}
