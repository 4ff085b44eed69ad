package BelvaTec;

/**
 * Handles sending and receiving of message streams.
 */
public interface StreamHandler
{
	public void process(PacketWriter packetWriter, StreamReaderQueue readerQueue, ByteSink2 stream, MessageSink sink) throws Exception;

	public void receive(StreamReaderQueue input, MessageSink pipeline) throws Exception;
}
