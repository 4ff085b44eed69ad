/*
 * Splits a Channel's byte stream into packets. The constructor installs a BufferWriter so each
 * received chunk is appended to an in-memory buffer, and readPacket cuts one complete packet off
 * the front of that buffer. Writes go straight to the channel.
 */
package BelvaTec;

import java.io.ByteArrayOutputStream;

final class PacketStream
{
	private final Channel transport;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private long sequence = 0;

	public PacketStream(Channel channel)
	{
		transport = channel;
		transport.setReceiver(new BufferWriter(buffer));
	}

	public void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	public void write(byte[] buf, int offset,
			int length)
	{
		transport.write(buf, offset, length);
	}

	/**
	 * Returns null until at least 4 bytes are buffered and the length given by the parsed header
	 * is fully present. With 10 bytes buffered and a length of 6, bytes 0-5 become the packet and
	 * bytes 6-9 stay for the next call.
	 */
	public Packet readPacket() throws Exception
	{
		if (buffer.size() < 4)
			return null;

		byte[] bytes = buffer.toByteArray();
		Packet header = Packet.parseHeader(bytes, sequence);

		int packetLength = header.length;
		int remaining = bytes.length - packetLength;
		if (remaining < 0)
			return null;

		//
		// Get the packet
		//
		byte[] packetBytes = new byte[packetLength];
		// The copy starts at the first buffered byte, so the packet bytes include the header.
		System.arraycopy(bytes, 0, packetBytes, 0, packetLength);

		Packet packet = new Packet(header.type, packetBytes);
		// Reset and then write back the tail, so bytes already received for the next packet are
		// kept.
		buffer.reset();
		buffer.write(bytes, packetLength, remaining);
		return packet;
	}

	class BufferWriter implements ByteSink2
	{
		private ByteArrayOutputStream buffer;

		public BufferWriter(ByteArrayOutputStream buffer)
		{
			this.buffer = buffer;
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
		{
			this.buffer.write(buffer, offset, length);
		}
	}
}
