package BelvaTec;

/**
 * Something a Ranker ranks.
 */
public interface Rankable
{
}
