package BelvaTec;

/**
 * What stores typed values for a protocol.
 */
interface StoreAdapter
{
}
