package BelvaTec;

/**
 * A page fetched from a REST source: the token that asks for the page after it ("" when none),
 * its row count and when it came.
 */
class PageEntry
{
    final String token;
    final int rows;
    final long time;

    /**
     * All fields are final; an entry does not change once made.
     */
    PageEntry(String token, int rows, long time)
    {
        this.token = token;
        this.rows = rows;
        this.time = time;
    }
}
