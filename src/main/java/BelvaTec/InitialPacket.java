/*
 * Packet with type code 192 whose body is one length-prefixed token. write emits the header, the
 * token length as a variable-length integer and the token bytes, and read reverses those steps.
 * Both then store in length the number of buffer bytes the packet took, measured after finishWrite
 * or finishRead.
 */
package BelvaTec;

class InitialPacket extends PacketBase
{
	/**
	 * Starts as the shared empty array, so write and toString work before setToken is called.
	 */
	private byte[] token = ConnectionComponent.EMPTY_BYTES;

	public void setToken(byte[] token)
	{
		this.token = token;
	}

	public InitialPacket()
	{
		this.packetType = 192;
	}

	@Override
	public int getFlags()
	{
		return 0;
	}

	@Override
	public void write(Buffer buffer, LengthSpec lengthSpec)
	{
		int startPos = buffer.getPosition();

		writeHeader(buffer);

		buffer.writeVarInt(this.token.length);
		buffer.writeBytes(this.token);

		finishWrite(buffer, startPos, lengthSpec.getWriteMode());
		// Set the length
		this.length = (buffer.getPosition() - startPos);
	}

	@Override
	public void read(Buffer buffer, LengthSpec lengthSpec)
	{
		int startPos = buffer.getPosition();

		readHeader(buffer);

		// The length prefix is read as a variable-length integer and narrowed to int before that
		// many bytes are read.
		this.token = buffer.readBytes((int) buffer.readVarInt());

		finishRead(buffer, startPos, lengthSpec.getReadMode());
		// Set the length
		this.length = (buffer.getPosition() - startPos);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[INITIAL    ] ");
		appendHeader(sb);
		sb.append(", Token(" + ByteUtil.toHex(this.token) + ")");
		sb.append(", PkNum(" + this.packetNumber + ")");
		appendBody(sb);
		return sb.toString();
	}
}
