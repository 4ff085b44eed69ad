/*
 * Read-only java.sql.Clob over a char array: length, substring and character-stream reads work
 * directly on the array with 1-based positions, and checkRange guards both positional reads. The
 * search, write and truncate methods throw through ErrorFactory, and free does nothing, so the
 * array stays readable after it is called.
 */
package BelvaTec;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

class CharArrayClob implements Clob
{
	/**
	 * Held by reference from the constructor; no method here modifies it.
	 */
	private char[] chars;

	public CharArrayClob(char[] value)
	{
		this.chars = value;
	}

	public long length() throws SQLException
	{
		long targetLength = this.chars.length;

		return targetLength;
	}

	/**
	 * pos is 1-based as in JDBC: pos 1 with length 3 over "abcdef" yields "abc", read from array
	 * offset 0.
	 */
	public String getSubString(long pos, int length) throws SQLException
	{
		checkRange(pos, length);
		return new String(this.chars, (int) pos - 1, length);
	}

	public Reader getCharacterStream() throws SQLException
	{
		return new CharArrayReader(this.chars);
	}

	/**
	 * Converts the whole text with StringUtil.toBytes; if that throws, the exception is dropped
	 * and null is returned.
	 */
	public InputStream getAsciiStream() throws SQLException
	{
		String str = new String(this.chars);
		try
		{
			return new ByteArrayInputStream(StringUtil
					.toBytes(str));
		}
		catch (Exception ex)
		{
		}
		return null;
	}

	public long position(String str, long start) throws SQLException
	{
		throw ErrorFactory.create("position() is not supported.");
	}

	public long position(Clob mclob, long start) throws SQLException
	{
		throw ErrorFactory.create("position() is not supported.");
	}

	public int setString(long pos, String str) throws SQLException
	{
		throw ErrorFactory.create("setString() is not supported.");
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException
	{
		throw ErrorFactory.create("setString() is not supported.");
	}

	public OutputStream setAsciiStream(long pos) throws SQLException
	{
		throw ErrorFactory.create("setAsciiStream() is not supported.");
	}

	public Writer setCharacterStream(long pos) throws SQLException
	{
		throw ErrorFactory.create("setCharacterStream() is not supported.");
	}

	@Override
	public void truncate(long l) throws SQLException
	{
		throw ErrorFactory.create("truncate() is not supported.");
	}

	@Override
	public void free() throws SQLException
	{

	}

	/**
	 * Returns a reader over l characters starting at 1-based pos, after the same range check that
	 * getSubString uses.
	 */
	@Override
	public Reader getCharacterStream(long pos, long l) throws SQLException
	{
		checkRange(pos, l);
		return new CharArrayReader(this.chars, (int) pos - 1, (int) l);
	}

	/**
	 * Converts pos to a 0-based index and rejects it if negative or past the array end, then
	 * rejects a span running past the end. With 6 chars, pos 5 and len 3 give 4+3=7 > 6, so the
	 * length message is thrown.
	 */
	private void checkRange(long pos, long len) throws SQLException
	{
		int posIndex = (int) pos - 1;
		if ((posIndex < 0) || (posIndex > this.chars.length))
		{
			String bindItem1 = "pos";
			long bindItem3 = this.length();
			throw ErrorFactory.create(StringUtil
					.format("{0} out of range: The '{1}' must be between {2} and {3}.", new Object[]{"Index", bindItem1, Integer.valueOf(1), Long.valueOf(bindItem3)}));
		}
		// The sum is computed as a long because len is a long, so a large len cannot wrap around
		// before the comparison.
		if (posIndex + len > this.chars.length)
		{
			String bindItem1 = "length";
			int bindItem2 = this.chars.length;
			throw ErrorFactory.create(StringUtil
					.format("{0} out of range: The '{1}' must be less than {2}.", new Object[]{"Length", bindItem1, Integer.valueOf(bindItem2)}));
		}
	}
}
