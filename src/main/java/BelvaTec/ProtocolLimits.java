package BelvaTec;

/**
 * Limits of the MySQL client/server protocol.
 */
final class ProtocolLimits
{
    /** The largest packet: a 3-byte length, 2^24 - 1. */
    static final int maxPacketSize = 16777215;
}
