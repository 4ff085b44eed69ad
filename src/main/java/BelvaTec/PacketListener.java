package BelvaTec;

/**
 * Takes the readers of the streams it is to read.
 */
public interface PacketListener
{
    /**
     * Receives a reader whose stream this listener is to read.
     */
    void attach(PacketReader reader);
}
