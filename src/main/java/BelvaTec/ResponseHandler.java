package BelvaTec;

/**
 * What a protocol's responses are handed to.
 */
interface ResponseHandler
{
}
