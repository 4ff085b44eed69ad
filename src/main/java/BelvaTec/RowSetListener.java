package BelvaTec;

/**
 * What a row set's changes are reported to.
 */
interface RowSetListener
{
}
