/*
 * Decrypts a wrapped stream byte by byte with a KeyStreamCipher built from the key. Each plaintext
 * byte is fed back through cipher.update, so the key stream depends on every byte read before it.
 * The constructor reads and checks a 12-byte header before any body read, which leaves the cipher
 * state primed for the body.
 */
package BelvaTec;

import java.io.IOException;
import java.io.InputStream;

class DecryptingInputStream extends InputStream
{
	InputStream source;
	KeyStreamCipher cipher;
	long checkA;
	long checkB;

	public DecryptingInputStream(InputStream source, byte[] key, long checkA, long checkB) throws IOException
	{
		this.source = source;

		this.cipher = new KeyStreamCipher(key);
		this.checkA = checkA;
		this.checkB = checkB;

		verifyHeader();
	}

	private void verifyHeader() throws IOException
	{
		for (int i = 0; i < 12; i++)
		{
			int readByteValue = source.read();
			if (readByteValue == -1)
				throw new java.io.EOFException("The encryption header is cut short.");

			// the last header byte is compared with the expected check values
			if (i == 11)
			{
				// The twelfth header byte, once decrypted, must equal either the top byte of
				// checkA or bits 8 to 15 of checkB, or the password is rejected.
				byte crc4 = (byte) (readByteValue ^ cipher.nextByte());
				byte transformedKey1 = (byte) (checkA >> 24);
				byte transformedKey2 = (byte) (checkB >> 8);

				if (crc4 != transformedKey1 && crc4 != transformedKey2)
				{
					throw new ProtocolException(105, "The password supplied is incorrect.");
				}

			}
			// Each decrypted header byte updates the cipher, just as body bytes do.
			cipher.update((byte) (readByteValue ^ cipher.nextByte()));
		}
	}

	@Override
	public int read() throws IOException
	{
		int readByteValue = source.read();
		if (readByteValue == -1)
			return -1;

		// The mask keeps the input in the range 0 to 255 before the XOR.
		int plainValue = (readByteValue & 0xFF) ^ cipher.nextByte();

		cipher.update((byte) plainValue);

		// return unsigned byte value
		return plainValue & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// Only the bytes actually read are decrypted in place; a result of -1 at end of stream
		// skips the loop and is returned as is.
		int actualRead = source.read(b, off, len);

		for (int i = 0, index = off; i < actualRead; i++, index++)
		{
			b[index] = (byte) ((b[index] & 0xFF) ^ cipher.nextByte());
			cipher.update(b[index]);
		}

		return actualRead;
	}

}
