/*
 * Contract for a handler that runs against a packet writer, reader queue, byte sink and message
 * sink, and then completes with an input queue and a message pipeline.
 */
package BelvaTec;

public interface StreamHandler
{
	public void execute(PacketWriter packetWriter, StreamReaderQueue readerQueue, ByteSink2 stream, MessageSink sink) throws Exception;

	public void complete(StreamReaderQueue input, MessageSink pipeline) throws Exception;
}
