/*
 * Wraps a byte array as a read-only java.sql.Blob. length, getBytes and both getBinaryStream
 * overloads read the array using JDBC's 1-based positions, and the two ranged reads share
 * validateRange. Search, write and truncate calls throw an error built by ErrorFactory.
 */
package BelvaTec;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

class ByteArrayBlob implements Blob {
	/**
	 * Stored as passed in by the constructor, with no copy made here.
	 */
	private byte[] bytes;

	public ByteArrayBlob( byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public long length() throws SQLException {
		return bytes.length;
	}

	@Override
	public byte[] getBytes( long pos, int length ) throws SQLException {
		validateRange(pos, length);
		byte[] data = new byte[length];
		// pos is 1-based, so pos 3 with length 2 copies array indices 2 and 3.
		System.arraycopy(bytes, (int)pos-1, data, 0, length);
		return data;
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public long position( byte[] pattern, long start ) throws SQLException {
		throw ErrorFactory.create("position() is not supported.");
	}

	@Override
	public long position( Blob pattern, long start ) throws SQLException {
		throw ErrorFactory.create("position() is not supported.");
	}

	@Override
	public int setBytes( long pos, byte[] bytes ) throws SQLException {
		throw ErrorFactory.create("setBytes() is not supported.");
	}

	@Override
	public int setBytes( long pos, byte[] bytes, int offset, int len ) throws SQLException {
		throw ErrorFactory.create("setBytes() is not supported.");
	}

	@Override
	public OutputStream setBinaryStream( long pos ) throws SQLException {
		throw ErrorFactory.create("setBinaryStream() is not supported.");
	}

	@Override
	public void truncate( long len ) throws SQLException {
		throw ErrorFactory.create("truncate() is not supported.");
	}

	/**
	 * The blob holds nothing beyond the array, so there is nothing to release.
	 */
	@Override
	public void free() throws SQLException {
	}

	@Override
	public InputStream getBinaryStream( long pos, long len ) throws SQLException {
		validateRange( pos, len );
		return new ByteArrayInputStream(bytes, (int)pos-1, (int)len);
	}

	private void validateRange( long pos, long length ) throws SQLException {
		// The 1-based pos becomes a 0-based index, which must lie inside the array; an empty array
		// therefore rejects every position. Index plus length must not pass the end. With 10 bytes
		// and pos 9, index 8 plus length 2 reaches 10 and passes, while length 3 reaches 11 and
		// fails.
		int index = (int) pos-1;

		if( index < 0 || index >= bytes.length ) {
			throw ErrorFactory.create(
				StringUtil.format( 
					"{0} out of range: The '{1}' must be between {2} and {3}.",
					new Object[] { "Index", "pos", 1, this.length() } ) );
		}

		if (index+length > bytes.length) {
			throw ErrorFactory.create(
				StringUtil.format( 
					"{0} out of range: The '{1}' must be less than {2}.",
					new Object[] { "Length", "length", bytes.length } ) );
		}
	}


}
