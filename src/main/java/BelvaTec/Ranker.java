/*
 * Declares a ranking function that maps a Rankable item to an int rank.
 */
package BelvaTec;

public interface Ranker<T extends Rankable>
{
    int rank(final T item);
}
