/*
 * Parses length-prefixed frames from a byte stream that may arrive split across any number of feed
 * calls. The partly read header, the current state and the payload bytes still owed are kept in
 * instance fields between calls. Each frame starts with a 16-bit length word and a 16-bit tag. The
 * subclass gets onFrameStart once per frame, then onData for each slice of that frame's payload.
 * It gets onError when an extended length cannot be held.
 */
package BelvaTec;

import java.io.IOException;

public abstract class ChunkedPayloadReader implements Flusher {
	private int state = 0;
	/**
	 * Holds the 4-byte fixed header plus up to 8 bytes of extended length; the bound check on
	 * extendedSize keeps reads inside these 12 bytes.
	 */
	private byte[] header = new byte[12];
	private int headerFill = 0;
	/**
	 * Holds the payload bytes still to deliver while in state 3; in state 4 it is not used.
	 */
	private long payloadLength = 0;

	protected abstract void onFrameStart(int streamId, byte f, int tag, long payloadLen);

	protected abstract void onData(byte[] b, int off, int end, boolean endOfStream);

	@Override
	public abstract void onError(String msg);

	@Override
	public final void feed(int streamId, byte f, byte[] data, int off, int end, boolean endOfStream)
			throws IOException {
		// states: 0/1 read the 4-byte header, 2 read an extended length, 3 read a sized payload,
		// 4 pass data through until the end of the stream
		int remaining = end - off;
		while (remaining > 0) {
			if (state == 0) {
				// Only two bytes are taken here, so a call that ends after the first header byte
				// resumes correctly on the next call.
				int take = Math.min(remaining, 2 - headerFill);
				System.arraycopy(data, off, header, headerFill, take);
				headerFill += take;
				off += take;
				remaining -= take;
				if (headerFill >= 2) {
					state = 1;
				}
			}

			if (state == 1) {
				int take = Math.min(remaining, 4 - headerFill);
				System.arraycopy(data, off, header, headerFill, take);
				headerFill += take;
				off += take;
				remaining -= take;
				if (headerFill >= 4) {
					// A length word without the top bit counts the 4 header bytes too. For example
					// 0x0010 gives a 12-byte payload, and values below 4 clamp to an empty
					// payload.
					if (ByteReader.readUInt16(header, 0) <= 0x7fff) {
						payloadLength = Math.max(0, ByteReader.readUInt16(header, 0) - 4);
						onFrameStart(streamId, f, ByteReader.readUInt16(header, 2), payloadLength);
						state = 3;
					} else if ((ByteReader.readUInt16(header, 0) & 0x7fff) == 4) {
						onFrameStart(streamId, f, ByteReader.readUInt16(header, 2), -1);
						state = 4;
					} else {
						// For example the word 0x8008 gives extendedSize 4, so header bytes 4 to 7
						// hold a 32-bit payload length.
						int extendedSize = (ByteReader.readUInt16(header, 0) & 0x7fff) - 4;
						if (extendedSize <= 0 || extendedSize > header.length - 4) {
							onError("The data is too large.");
							return;
						}
						state = 2;
					}
				}
			}

			if (state == 2) {
				int payloadSize = (ByteReader.readUInt16(header, 0) & 0x7fff) - 4;
				// Limits the copy so header bytes never go past the 4 fixed bytes plus the
				// extended-length bytes.
				int take = Math.min(remaining, 4 + payloadSize - headerFill);
				System.arraycopy(data, off, header, headerFill, take);
				headerFill += take;
				off += take;
				remaining -= take;
				if (headerFill >= (4 + payloadSize)) {
					if (payloadSize == 2)
						payloadLength = ByteReader.readUInt16(header, 4);
					else if (payloadSize == 4)
						payloadLength = ByteReader.readUInt32(header, 4);
					else if (payloadSize == 6)
						payloadLength = ((((long) ByteReader.readUInt16(header, 4)) << 32) | ByteReader.readUInt32(header, 6));
					else if (payloadSize == 8)
						payloadLength = ByteReader.readInt64(header, 4);
					else
						onError("The data is too large.");

					onFrameStart(streamId, f, ByteReader.readUInt16(header, 2), payloadLength);
					state = 3;
				}
			}

			if (state == 3) {
				// The cast is within range because take is at most remaining, which is an int.
				int take = (payloadLength <= remaining) ? (int) payloadLength : remaining;
				if (take > 0) {
					// The end flag here marks the last slice of this frame's payload, not the end
					// of the stream.
					onData(data, off, off + take, take == payloadLength);
					payloadLength -= take;
					off += take;
					remaining -= take;
				}
				// A zero-length payload also lands here in the same pass that read its header, so
				// the next frame starts right away.
				if (payloadLength == 0) {
					headerFill = 0;
					state = 0;
				}
			}

			if (state == 4) {
				if (remaining > 0) {
					int take = remaining;
					onData(data, off, off + take, endOfStream);
					off += take;
					remaining -= take;
				}
				// Passthrough lasts until the caller marks the end of the stream; until then each
				// call's bytes go straight to onData.
				if (endOfStream) {
					headerFill = 0;
					state = 0;
				}
			}
		}
	}
}
