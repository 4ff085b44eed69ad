/*
 * Declares a single accessor for an object's long sequence number.
 */
package BelvaTec;

interface Sequenced
{
    long getSequence();
}
