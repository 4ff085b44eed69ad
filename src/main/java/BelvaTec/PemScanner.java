/*
 * Splits a byte stream fed in chunks to scan. If the stream begins with the -----BEGIN CMS-----
 * marker, each call exposes the body bytes before the -----END CMS----- marker through getBuffer,
 * getOffset and getLength; otherwise the data passes through. Partial markers are held in a
 * ByteQueue across calls. atStart means the begin marker is still being checked, and done means
 * the body has started. finish checks the held end marker or returns bytes held during the start
 * check.
 */
package BelvaTec;

class PemScanner
{
	public static final byte[] CMS_BEGIN = ByteUtil.toBytes("-----BEGIN CMS-----");
	public static final byte[] CMS_END = ByteUtil.toBytes("-----END CMS-----");

	private boolean atStart = true;
	private boolean done = false;

	private byte[] buffer = null;
	private int offset = 0;
	private int length = 0;

	private ByteQueue scanner = new ByteQueue();

	public byte[] getBuffer()
	{
		return buffer;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}

	public boolean isDone()
	{
		return done;
	}

	// returns buffered non-PEM data, or null
	public byte[] finish()
	{
		// Once the body has started, the held bytes must begin with the end marker.
		if (done && !ByteQueue.startsWith(scanner.toByteArray(), CMS_END))
			throw new ProtocolException(10000, "Invalid PEM data.");

		// Input shorter than the begin marker that still matched its prefix is returned as plain
		// data.
		if (atStart && !done && scanner.size() > 0)
		{
			byte[] result = scanner.toByteArray();
			scanner.clear();
			done = false;
			atStart = false;
			return result;
		}

		return null;
	}

	public boolean scan(byte[] buf, int off, int len)
	{
		boolean result = false;

		if (atStart)
		{
			// Takes only as many bytes as the begin marker still needs, so the rest of the chunk
			// is handled after the check.
			int length = CMS_BEGIN.length - scanner.size();

			if (len < length)
				length = len;

			// accumulate
			scanner.append(buf, off, off + length);

			if (ByteQueue.matchesPrefix(CMS_BEGIN, scanner.toByteArray()))
			{
				// A marker prefix split across chunks is kept, because this return skips the clear
				// below, and an empty output is reported until the rest arrives.
				if (scanner.size() != CMS_BEGIN.length)
				{
					this.buffer = ConnectionComponent.EMPTY_BYTES;
					this.length = 0;
					this.offset = 0;

					return true;
				}

				// After a full match the body starts right after the marker in this chunk, and the
				// code falls through to the done branch with the remaining bytes.
				done = true;
				atStart = false;
				scanner.clear();

				result = true;

				off += length;
				len -= length;

				this.buffer = buf;
				this.offset = off;
				this.length = len;
			} else
			{
				atStart = false;
				// With no bytes held from earlier calls, nothing is output and false is returned;
				// otherwise the held bytes are joined with the rest of the chunk so nothing
				// consumed by the check is lost.
				if (length == scanner.size())
				{
					// result stays false
				} else
				{
					result = true;
					scanner.append(buf, off + length, off + len);

					this.buffer = scanner.toByteArray();
					this.offset = 0;
					this.length = this.buffer.length;
				}

			}

			scanner.clear();
		}
		if (done)
		{
			// accumulate
			if (scanner.size() > 0)
			{
				// With part of the end marker held, all further bytes are appended, and anything
				// past the marker's length must be whitespace.
				scanner.append(buf, off, off + len);

				if (scanner.size() > CMS_END.length)
				{
					byte[] epilog = scanner.tailFrom(CMS_END.length);

					for (int i = 0; i < epilog.length; i++)
					{
						if (epilog[i] != ' ' && epilog[i] != '\t' && epilog[i] != '\r' && epilog[i] != '\n')
							throw new ProtocolException(10000, "Invalid PEM data.");
					}
					scanner.truncate(CMS_END.length);
				}

				this.buffer = ConnectionComponent.EMPTY_BYTES;
				this.offset = 0;
				this.length = 0;

				return true;
			}

			// Only the last CMS_END.length + 8 bytes are searched for the end marker: with the
			// 17-byte marker and len 100 the search starts at 75, and for len 25 or less it starts
			// at 0.
			int borsu = (len > CMS_END.length + 8) ? (len - CMS_END.length - 8) : 0;

			for (int i = borsu; i < len; i++)
			{
				if (buf[off + i] == '-')
				{
					scanner.append(buf, off + i, off + len);

					if (scanner.size() > CMS_END.length)
					{
						byte[] epilog = scanner.tailFrom(CMS_END.length);

						for (int j = 0; j < epilog.length; j++)
						{
							if (epilog[j] != ' ' && epilog[j] != '\t' && epilog[j] != '\r' && epilog[j] != '\n')
								throw new ProtocolException(10000, "Invalid PEM data.");
						}
						scanner.truncate(CMS_END.length);
					}

					result = true;
					this.buffer = buf;
					this.offset = off;
					// Bytes before the first '-' in that window are body; from the '-' on they are
					// held as the possible end marker.
					this.length = i;

					break;
				}
			}

		}

		return result;
	}
}
