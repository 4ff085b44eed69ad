/*
 * Models a settings frame of type 0x4 that holds three numeric settings. encode writes each set
 * value as a variable-length integer identifier/value pair into the payload. decode reads such
 * pairs back from the payload into the fields.
 */
package BelvaTec;

class Http3Settings extends Http3Frame {
	/**
	 * -1 means not set; encode leaves this setting out while it is negative.
	 */
	private long maxFieldSectionSize = -1L;
	/**
	 * Zero leaves this setting out of the encoded payload.
	 */
	private long qpackMaxTableCapacity = 0L;
	/**
	 * Defaults to 10, so a frame built with no setter calls still encodes identifier 0x7 with
	 * value 10.
	 */
	private long qpackMaxBlockedStreams = 10L;

	public Http3Settings() {
		super.frameType = 0x4;
	}

	public long getMaxFieldSectionSize() {
		return maxFieldSectionSize;
	}

	public long getQpackMaxTableCapacity() {
		return qpackMaxTableCapacity;
	}

	public void setQpackMaxTableCapacity(long qpackMaxTableCapacity) {
		this.qpackMaxTableCapacity = qpackMaxTableCapacity;
	}

	public long getQpackMaxBlockedStreams() {
		return qpackMaxBlockedStreams;
	}

	public void setQpackMaxBlockedStreams(long qpackMaxBlockedStreams) {
		this.qpackMaxBlockedStreams = qpackMaxBlockedStreams;
	}

	@Override
	protected void encode() {
		Buffer buffer = new Buffer();

		// With defaults only, the payload is just the pair 0x7, 10. Each setting appears only when
		// it passes its own threshold.
		if (maxFieldSectionSize >= 0) {
			buffer.writeVarInt(0x6);
			buffer.writeVarInt(maxFieldSectionSize);
		}
		if (qpackMaxTableCapacity > 0) {
			buffer.writeVarInt(0x1);
			buffer.writeVarInt(qpackMaxTableCapacity);
		}
		if (qpackMaxBlockedStreams > 0) {
			buffer.writeVarInt(0x7);
			buffer.writeVarInt(qpackMaxBlockedStreams);
		}
		setPayload(buffer.toByteArray());
	}

	@Override
	protected void decode() {
		// Reads from the payload field, which must already hold the frame body.
		Buffer buffer = new Buffer(payload);

		// Every identifier/value pair in the payload is read; unknown identifiers are skipped.
		while (buffer.getPosition() < buffer.getLimit()) {
			long identifier = buffer.readVarInt();
			if (identifier == 0x6) {
				maxFieldSectionSize = buffer.readVarInt();
			} else if (identifier == 0x1) {
				qpackMaxTableCapacity = buffer.readVarInt();
			} else if (identifier == 0x7) {
				qpackMaxBlockedStreams = buffer.readVarInt();
			} else {
				// The unknown identifier's value is read and dropped so the next read starts at
				// the following identifier.
				buffer.readVarInt();
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("[Http3.Settings] Length(" + payload.length + "), MaxFieldSectionSize(" + maxFieldSectionSize + "), ");
		sb.append("QPackMaxTableCapacity(" + qpackMaxTableCapacity + "), QPackMaxBlockedStreams("
				+ qpackMaxBlockedStreams + ")");

		return sb.toString();
	}
}
