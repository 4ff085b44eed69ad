package BelvaTec;

/**
 * Marks an adapter of the wire protocol.
 */
public interface ProtocolMarker
{
}
