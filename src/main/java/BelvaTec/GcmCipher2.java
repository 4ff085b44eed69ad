package BelvaTec;

/**
 * GCM style authenticated cipher.
 * 
 *
 */
public class GcmCipher2 {
	/**
	 * GCM style cipher: counter mode encryption authenticated with GHASH over the AAD, the
	 * ciphertext and a length block.
	 */
	private CounterModeCipher aesEngine = new CounterModeCipher();
	private GHash ghash = new GHash();

	/**
	 * @description: phase, 0..2;0 indicates ReadyForInit; 1 indicates
	 *               ReadyForAad; 2 indicates ReadyForData.
	 */
	private int phase = 0;
	private long dataLength = 0;
	private boolean encryptMode;
	private byte[] tag;
	private int tagBits;
	private byte[] aad;
	private byte[] iv;
	private byte[] key;
	private long sequence;
	private boolean omitLengths;

	/**
	 * Initialize a new instance of GcmCipher2.
	 */
	public GcmCipher2() {
		omitLengths = false;

		encryptMode = true;
		tag = new byte[16];
		tagBits = 128;
		aad = null;
		iv = null;
		key = null;
		sequence = 0;
		reset();
	}

	/**
	 * Reset the cipher object.
	 */
	public int reset() {
		aesEngine.reset();
		ghash.reset();
		phase = 0;
		dataLength = 0;
		encryptMode = true;
		tag = new byte[16];
		tagBits = 128;
		aad = null;
		iv = null;
		key = null;
		sequence = 0;
		omitLengths = false;
		return 0;
	}

	public byte[] getTag() {
		return tag;
	}

	public void setTag(byte[] tag) {
		this.tag = tag;
	}

	public void setOmitLengths(boolean omitLengths) {
		this.omitLengths = omitLengths;
	}

	/**
	 * Initialize the cipher object.
	 * 
	 * @param key
	 *            The encryption key.
	 * @param iv
	 *            The initialization vector (IV).
	 * @param aad
	 *            The additional authenticated data.
	 * @param tag
	 *            The authentication tag; Can be null.
	 * @param tagBits
	 *            Tag length in bits.
	 * @param sequence
	 *            The message sequence to encrypt/decrypt.
	 * @param encryptMode
	 *            {@code True} for encryption, {@code False} for decryption.
	 */
	public void init(byte[] key, byte[] iv, byte[] aad, byte[] tag, int tagBits, long sequence, boolean encryptMode) {
		this.key = key;
		this.iv = iv;
		this.aad = aad;
		this.tag = tag;
		this.tagBits = tagBits;
		this.sequence = sequence;
		this.encryptMode = encryptMode;
		// GHASH, the phase and the data length are cleared. Counter setup happens on the first processChunk.
		ghash.clear();
		phase = 0;
		dataLength = 0;
	}

	public void reinit(byte[] iv, byte[] aad, byte[] tag, int tagBits) {
		this.iv = iv;
		this.aad = aad;
		this.tag = tag;
		this.tagBits = tagBits;
		aesEngine.reset();
		ghash.reset();
		dataLength = 0;
		// Keeps key and sequence but starts a new message with the given IV, AAD and tag.
		phase = 0;
	}

	/**
	 * Encrypt the specified content. The first call to this function after
	 * initialization generates the keying material and precomputes the hash
	 * Key.
	 * 
	 * @param content
	 *            The content to encrypt.
	 * @return The encrypted content.
	 * @throws Exception
	 *             in case of encryption errors.
	 */
	public byte[] encrypt(byte[] content) throws Exception {
		byte[] result = processChunk(content, true);
		// The mode is recorded for processRange, which reuses it.
		encryptMode = true;
		return result;
	}

	/**
	 * Decrypt the specified content. The first call to this function after
	 * initialization generates the keying material and precomputes the hash
	 * Key.
	 * 
	 * @param content
	 *            The content to decrypt.
	 * @return The decrypted data.
	 * @throws Exception
	 *             in case of errors during decryption.
	 */
	public byte[] decrypt(byte[] content) throws Exception {
		byte[] result = processChunk(content, false);
		encryptMode = false;
		return result;
	}

	/**
	 * Apply cipher on content, return processed content.
	 * 
	 * @param data
	 *            The content to process.
	 * @param offset
	 *            The offset in the content to process.
	 * @param len
	 *            The number of bytes to process.
	 * @return The processed content.
	 * @throws Exception
	 *             in case of processing errors (icluding tag check errors).
	 */
	public byte[] processRange(byte[] data, int offset, int len) throws Exception {
		return processWithTag(data, offset, len, tag, encryptMode);
	}

	/**
	 * Initialize the counter cipher and precompute the hash key.
	 * 
	 * @param key
	 *            The cipher key to use.
	 * @param iv
	 *            The initialization vector (IV) to use.
	 * @param sequence
	 *            The message sequence to encrypt/decrypt.
	 * @throws Exception
	 *             in case of encryption errors.
	 */
	private void initCounter(byte[] key, byte[] iv, long sequence) throws Exception {
		// The hash key is the counter cipher output over a zero block.
		byte[] hashKey = new byte[64];
		aesEngine.init(key, iv, sequence);

		// Compute the hash key.
		aesEngine.process(hashKey);

		// Initialize the GHASH.
		ghash.init(hashKey);
		phase = 0;
	}

	/**
	 * Include the additional authenticated data into GMAC.
	 * 
	 * @param aad
	 *            The additional authenticated data to include into GMAC.
	 */
	private void absorbAad(byte[] aad) {
		int padLen = aad.length % 16;

		// Absorb AAD into GMAC.
		ghash.update(aad, 0, aad.length);
		// The AAD is padded with zeros to a 16-byte boundary unless lengths are omitted. For
		// example, 20 bytes of AAD get 12 zero bytes.
		if (padLen > 0 && !omitLengths) {
			byte[] dummy = new byte[16 - padLen];
			ghash.update(dummy, 0, dummy.length);
		}

		phase = 1;
	}

	/**
	 * Process the byte[] block. The first call to this function after
	 * initialization generates the keying material and precomputes the GMAC.
	 * 
	 * @param data
	 *            The data to process.
	 * @param encrypt
	 *            To encrypt or decrypt.
	 * @return The processed chunk.
	 * @throws Exception
	 *             in case of encryption errors.
	 */
	private byte[] processChunk(byte[] data, boolean encrypt) throws Exception {
		// The first chunk of a message sets up the counter, the hash key and the AAD. Later chunks
		// skip this while the phase is 2.
		if (phase != 2) {
			initCounter(key, iv, sequence);
			absorbAad(aad);
		}

		if (phase == 1)
			phase = 2;
		if (phase != 2)
			throw new CipherException("Invalid arguments.");

		// A null input is treated as empty, so only the tag is affected.
		if (data == null)
			data = new byte[0];

		dataLength = dataLength + data.length;

		// GHASH always covers the ciphertext. Encryption hashes after processing and decryption
		// before, and data is processed in place.
		if (encrypt) {
			aesEngine.process(data);
			ghash.update(data, 0, data.length);
		} else {
			ghash.update(data, 0, data.length);
			aesEngine.process(data);
		}

		return data;
	}

	/**
	 * Process the byte[] block and verify or write tag information. The first
	 * call to this function after initialization generates the keying material
	 * and precomputes the GMAC.
	 * 
	 * @param data
	 *            The data to process.
	 * @param offset
	 *            Offset in the data array to start.
	 * @param len
	 *            Number of bytes to process.
	 * @param tag
	 *            The authentication tag to verify.
	 * @param encrypt
	 *            {@code True} to encrypt, {@code False} to decrypt.
	 * @return The processed chunk.
	 * @throws Exception
	 *             in case of encryption/validation errors.
	 */
	private byte[] processWithTag(byte[] data, int offset, int len, byte[] tag, boolean encrypt) throws Exception {
		if (offset + len > data.length)
			throw new Exception("Offset and length combination goes beyond bounds of array.");

		byte[] lengthMarker = null;
		// Works on a copy, so the caller's array is not changed.
		byte[] chunk = new byte[len];
		System.arraycopy(data, offset, chunk, 0, len);
		byte[] result = processChunk(chunk, encrypt);

		if (phase != 2)
			throw new CipherException("Invalid arguments");

		if (!omitLengths) {
			// Pad the data and write the length block.
			lengthMarker = new byte[8];
			// Pads the data to 16 bytes, then hashes two 8-byte length blocks, one for the AAD and
			// one for the data.
			int r = (int) (dataLength % 16);
			if (r > 0) {
				byte[] dummy = new byte[16 - r];

				ghash.update(dummy, 0, dummy.length);
			}

			writeLengthBlock(lengthMarker, aad.length);

			ghash.update(lengthMarker, 0, lengthMarker.length);
			writeLengthBlock(lengthMarker, dataLength);

			ghash.update(lengthMarker, 0, lengthMarker.length);
		}

		ghash.finish();
		// On encryption the tag is stored, truncated to tagBits/8 bytes. With the default of 128
		// bits that is 16 bytes.
		if (encrypt) {
			// Store the generated tag.
			if (this.tag == null)
				this.tag = new byte[tagBits / 8];

			System.arraycopy(ghash.getDigest(), 0, this.tag, 0, tagBits / 8);
		} else {
			// Check tag if available, must exist in this flow.
			if (tag != null && tag.length > 0) {
				if (!ByteUtil.bytesEqual(tag, ByteUtil.subArray(ghash.getDigest(), 0, tagBits / 8)))
					throw new ProtocolException(2001,
							"Failed to decrypt: invalid cipher/tag.");
			} else
				throw new CipherException("tag not exists.");
		}
		// Reset for next encryption.
		phase = 0;
		return result;
	}

	/**
	 * Encode a simple quadword length block.
	 * 
	 * @param target
	 *            The buffer to store the length block at.
	 * @param value
	 *            The length value to write.
	 */
	private static void writeLengthBlock(byte[] target, long value) {
		// Writes the low 32 bits into bytes 0 to 3 and the high 32 bits into bytes 4 to 7, least
		// significant byte first. A target shorter than 8 bytes is replaced locally, so the caller
		// does not see the value.
		int high = (int) (value >> 32);

		if (target == null || target.length < 8) {
			target = new byte[8];
		}

		for (int i = 0; i < 4; ++i) {
			target[0 + i] = (byte) (int) (value >> (8 * i));
		}
		for (int i = 0; i < 4; ++i) {
			target[4 + i] = (byte) (high >> (8 * i));
		}
	}
}
