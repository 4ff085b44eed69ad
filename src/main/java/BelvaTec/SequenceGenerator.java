package BelvaTec;

/**
 * Numbers the new keys of a table, for a database that does not.
 */
interface SequenceGenerator
{
    /**
     * Called once for each new key of table; the result is that key.
     */
    long next(String table) throws Exception;
}
