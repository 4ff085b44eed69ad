package BelvaTec;

/**
 * A handle on data that a wrapper may be opened over.
 */
interface DataHandle
{
}
