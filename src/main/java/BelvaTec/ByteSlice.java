package BelvaTec;

/**
 * Represents a slice of data in buffer
 */
class ByteSlice
{
	private byte[] buffer;
	private int position;
	private int limit;

	public static ByteSlice EMPTY;

	static
	{
		EMPTY = new ByteSlice();
	}

	public ByteSlice()
	{
		this(null, 0, 0);
	}

	/**
	 * Position is the next index to read and limit is one past the last readable byte; remaining
	 * is their difference.
	 */
	public ByteSlice(byte[] buffer, int position, int limit)
	{
		this.buffer = buffer;
		this.position = position;
		this.limit = limit;
	}

	public int getPosition()
	{
		return position;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	public int remaining()
	{
		return limit - position;
	}

	public int read(byte[] bytes, int offset, int length)
	{
		int count = Math.min(remaining(), length);
		System.arraycopy(buffer, position, bytes, offset, count);
		position += count;
		return count;
	}

	/**
	 * The last argument tells the writer whether the full requested length fit in this slice.
	 */
	public int writeTo(ChunkWriter writer, int length)
	{
		int count = Math.min(remaining(), length);
		writer.append(buffer, position, count, count == length);
		position += count;
		return count;
	}

	public int skip(int length)
	{
		int skipped = Math.min(remaining(), length);
		position += skipped;
		return skipped;
	}
}
