/*
 * Message with type code 0x30 made of a header field and a body field, written in that order and
 * parsed incrementally.
 */
package BelvaTec;

class PacketMessage extends BaseMessage
{
	HeaderField header = new HeaderField();
	BodyField body = new BodyField();

	public PacketMessage()
	{
		this.typeCode = 0x30;
	}

	@Override
	public void write(ByteWriter writer) throws ProtocolException
	{
		// The header, body and trailing type code are gathered in a scratch writer and copied to
		// the target in one call.
		ByteWriter w = new ByteWriter();
		this.header.write(w);
		this.body.write(w);
		w.writeByte(typeCode);
		writer.writeBytes(w.toByteArray());
	}

	@Override
	protected int read(byte[] buffer, int offset)
	{
		// If the header or body is not complete yet, the current offset is returned so parsing can
		// resume when more data arrives; readRemaining runs only after both are complete.
		offset = this.header.read(buffer, offset);
		if (!this.header.complete)
			return offset;

		offset = this.body.read(buffer, offset);
		if (!this.body.complete)
			return offset;

		return readRemaining(buffer, offset);
	}
}
