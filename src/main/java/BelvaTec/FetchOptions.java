package BelvaTec;

/**
 * How a cursor fetches its rows.
 */
public class FetchOptions
{
}
