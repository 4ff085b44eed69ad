/*
 * Builds an outgoing packet by appending bytes and padded text to an array that grows to fit each
 * write. In packed mode the first four bytes are reserved. writeHeader later fills them with a
 * 0x10 marker and a 24-bit length.
 */
package BelvaTec;

public class PacketBuffer {

	protected byte[] buffer = ConnectionComponent.EMPTY_BYTES;
	/**
	 * count is the number of bytes written and position is the next write index; every writer here
	 * advances both together.
	 */
	protected int count = 0;
	protected int position = 0;

	public static int combineBytes(byte b1, byte b2) {
		// Masking stops sign extension, so 0x12 and 0xF4 give 0x12F4 rather than a negative value.
		return ((b1 & 0xFF) << 8) | (b2 & 0xFF);
	}

	protected static ConverterFactory factory = null;

	static {
		try {
			factory = ConverterFactories.getDefault();
		} catch (Exception e) {
		}
	}

	PacketBuffer(boolean packed) {
		if (packed) {
			// These four reserved bytes are why getPayloadLength subtracts 4.
			writeBytes(new byte[4]);
		} else {
			buffer = ConnectionComponent.EMPTY_BYTES;
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getPayloadLength() {
		return count - 4;
	}

	public byte[] getBytes() {
		// Returns the backing array itself when it is exactly full; otherwise it returns a
		// sub-array of the first count bytes.
		if (count == buffer.length)
			return buffer;
		return ByteUtil.subArray(buffer, 0, count);
	}

	public void writeHeader() throws ProtocolException {
		byte[] header = new byte[4];
		// Uses the array length. For example a 300-byte array gives 0x10 0x00 0x01 0x2C. The array
		// must hold at least 4 bytes, as in packed mode.
		int len = buffer.length;
		header[0] = (byte) 0x10;
		header[1] = (byte) ((len & 0x00FF0000) >> 16);
		header[2] = (byte) ((len & 0x0000FF00) >> 8);
		header[3] = (byte) (len & 0x000000FF);

		for (int x = 0; x < header.length; x++) {
			buffer[x] = header[x];
		}
	}

	protected void ensureCapacity(int size) {
		if ((count + size - buffer.length) > 0) {
			byte[] newBuffer = new byte[count + (count + size - buffer.length)];
			System.arraycopy(buffer, 0, newBuffer, 0, count);
			buffer = newBuffer;
		}
	}

	public void writeBytes(byte[] src) {
		writeBytesRange(src, 0, src.length);
	}

	public void writeBytesRange(byte[] data, int offset, int length) {
		ensureCapacity(length);
		// Writes at position, so appends stay contiguous only while position equals count.
		System.arraycopy(data, offset, buffer, position, length);
		position += length;
		count += length;
	}

	public void writeString(String str) {
		byte[] convertedStr = ByteUtil.toBytes(str);
		ensureCapacity(convertedStr.length);
		writeBytes(convertedStr);
	}

	public void writeFixedString(String str, int size, String fieldName) throws ProtocolException {
		if (str.length() > size) {
			throw new ProtocolException(202,
					fieldName + " is too long.  Must be no larger than " + size + " characters.");
		}
		// Length is checked in characters before conversion to bytes; "AB" with size 4 is written
		// as "AB" plus two spaces.
		while (str.length() < size) {
			str = str + " ";
		}
		writeString(str);
	}

	public void writeZeroPaddedNumber(long number, int size, String fieldName) throws ProtocolException {
		String str = "" + number;
		if (str.length() > size) {
			throw new ProtocolException(202, fieldName + " value is too large.");
		}
		// For example 42 with size 5 is written as "00042"; 123456 with size 5 throws code 202.
		while (str.length() < size) {
			str = "0" + str;
		}
		writeString(str);
	}

	public void writeByteInt(int src) {
		writeByte((byte) src);
	}

	public void writeByte(byte src) {
		ensureCapacity(1);
		buffer[position++] = src;
		count++;
	}
}
