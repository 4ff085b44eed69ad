/*
 * Logs a user on to a database through a Diffie-Hellman exchange, acting as a stream handler.
 * execute checks user and database, draws a random exponent and sends the client public key in a
 * first request block. On the matching reply it derives a shared secret and turns it into a
 * 32-byte session key with the cipher engine. It then sends the user name and password, each
 * processed by the key deriver, in a second block and checks the status codes in the reply. Other
 * reply records go to DrdaUtils.reportDdmError and become a DriverException when they produce
 * text.
 */
package BelvaTec;

import java.math.BigInteger;

public class DrdaDhAuthenticator implements StreamHandler {

	private final String database;
	private final String user;
	private final String password;

	/**
	 * Helpers created lazily on first use and then kept, so repeated calls reuse the same
	 * instances.
	 */
	private CipherEngine cipher;
	private RandomSource random;
	private KeyDeriver digest;

	public DrdaDhAuthenticator( String database, String user, String password ) {
		this.database = database;
		this.user = user;
		this.password = password;
	}


	@Override
	public void execute( PacketWriter writer, StreamReaderQueue reader, ByteSink2 outputStream, MessageSink rootWriter ) throws Exception {
		validateRequired();
		
		// Initialize Diffie-Hellman core...
		BigInteger modulus = new BigInteger( 1, modulusBytes );
		// Signum 1 reads both byte tables as unsigned big-endian numbers, even though a leading
		// byte has its high bit set.
		BigInteger generator = new BigInteger( 1, generatorBytes );
		BigInteger exponent = generateExponent(generator);
		// The public key is generator to the power exponent, mod modulus; it is the value sent to
		// the server.
		BigInteger publicKey = generator.modPow(exponent, modulus);
		// The id returned here is what reply records must carry to be handled by the loop below.
		int expectedBlock = writer.startBlock();
		WriteBuffer writeBuffer = writer.addChunk((byte) 1, 4205);
		
		SecurityRequest securityRequest = new SecurityRequest();
		securityRequest.mechanism = 9;
		securityRequest.databaseName = database;
		// toFixedLength normalises the key's big-endian bytes to keyLengthBytes before it is sent.
		securityRequest.token = toFixedLength(publicKey.toByteArray());// Client's public key
		securityRequest.encryptionAlgorithm = 2;
		
		writeBuffer.writeColumnDescriptor(securityRequest);
		writer.clearContinueFlag();
		writer.clearEndFlag();
		writer.write(outputStream, reader);

		// Only records tagged with the first block's id are consumed. Each record's end position
		// decides whether it is the expected reply or an error report.
		while (reader.hasData() && reader.nextId() == expectedBlock) {
			RecordParser readBuffer = reader.take();

			if (readBuffer.getEndPos() == 5292) {
				ArrayRecord securityReply = new ArrayRecord();
				readBuffer.readArrayRecord(securityReply);

				DrdaUtils.checkByteStatus(securityReply.value4516, rootWriter);

				byte[] salt = new byte[16];
				// The salt is bytes 24 through 39 of the same reply field that also supplies the
				// server public key.
				System.arraycopy(securityReply.value4572, 24, salt, 0, 16);

				// Derive the shared key...
				byte[] serverPublicKey = securityReply.value4572;

				// The shared secret is the server key to the power exponent, mod modulus. It is
				// normalised by toFixedLength because deriveKeyMaterial reads exactly 64 bytes
				// from it.
				byte[] sharedSecret = new BigInteger(1, serverPublicKey).modPow(exponent, modulus).toByteArray();
				byte[] fixedSecret = toFixedLength(sharedSecret);
				byte[] sessionKey = deriveKeyMaterial(fixedSecret);

				// Send encrypted username and password...
				byte[] encryptedUsername = hashPassword( sessionKey, salt, writeBuffer.encodeString(user) );
				byte[] encryptedPassword = hashPassword( sessionKey, salt, writeBuffer.encodeString(password) );

				// The writer and reader are reset and a new block is started, so the second
				// request carries a fresh id that its replies must match.
				writer.reset();
				writer.startBlocks();
				int replyBlock = writer.startBlock();
				writeBuffer = writer.addChunk((byte) 1, 4206);
				writeBuffer.writeBinaryParam( database, encryptedUsername, encryptedPassword );
				writer.clearContinueFlag();
				writer.clearEndFlag();
				writer.write(outputStream, reader.reset());

				while (reader.hasData() && reader.nextId() == replyBlock) {
					readBuffer = reader.take();

					// Status fields of the expected reply are checked through DrdaUtils with
					// rootWriter. Any other record goes to reportDdmError and raises an exception
					// only if it produced text.
					if (readBuffer.getEndPos() == 4633) {
						ColumnDescriptor authReply = new ColumnDescriptor();
						readBuffer.readTextRecord( authReply );

						DrdaUtils.checkShortStatus( authReply.scale, rootWriter );

						DrdaUtils.checkByteStatus( authReply.kind, rootWriter );

					} else {
						StringBuilder errorBuffer = new StringBuilder();
						DrdaUtils.reportDdmError( readBuffer, rootWriter, errorBuffer );

						if (errorBuffer.length() > 0) {
							throw new DriverException("DRDA", errorBuffer.toString() );
						}
					}
				}
			} else {
				StringBuilder errorBuffer = new StringBuilder();
				DrdaUtils.reportDdmError( readBuffer, rootWriter, errorBuffer );

				if (errorBuffer.length() > 0) {
					throw new DriverException("DRDA", errorBuffer.toString() );
				}
			}
		}

		writer.startBlocks();
	}

	/**
	 * Nothing remains after execute, which handles every reply itself.
	 */
	@Override
	public void complete( StreamReaderQueue readBuffer, MessageSink rootWriter ) throws Exception {
	}

	/**
	 * Draws numBits random bits as a non-negative BigInteger. It fills ceil(numBits/8) bytes, then
	 * masks the surplus high bits of the first byte. Subtraction binds tighter than the shift, so
	 * 512 bits gives 64 bytes and mask 0xFF, and 10 bits gives 2 bytes, 6 surplus bits and mask
	 * 0x03.
	 */
	private BigInteger randomBigInteger( int numBits, RandomSource source ) {
		if (numBits < 0) throw new IllegalArgumentException( "numBits must be non-negative" );
		
		final int requiredBytes = (numBits + 7) / 8;
		
		// Zero bits yields zero without touching the random source.
		if (requiredBytes == 0) return new BigInteger(1, new byte[0]);
		
		source.reserve( requiredBytes );
		source.fill();
		byte[] randomBytes = source.getBytes();
		
		// Clear the surplus high bits of the first byte
		final int discardBits = 8 * requiredBytes - numBits;
		final byte mask = (byte) ((1 << 8 - discardBits) - 1);
		randomBytes[0] &= mask;
		
		return new BigInteger(1, randomBytes);
	}

	/**
	 * Runs the key deriver over one encoded value with the session key and salt. Counter and block
	 * index are reset on each call, so the user name and the password are processed independently
	 * under identical settings.
	 */
	private byte[] hashPassword( byte[] sessionKey, byte[] salt, byte[] value ) {
		if (digest == null) {
			digest = new KeyDeriver();
		}

		digest.setKey(sessionKey);
		digest.setSalt(salt);
		digest.setCounter(0);
		digest.setBlockIndex(0);
		digest.update(value);
		digest.finish();

		return digest.getResult();
	}

	/**
	 * Redraws until the value is at least the minimum, at most the maximum below, and exactly
	 * exponentBits long. The length rule means the top bit must be set.
	 */
	private BigInteger generateExponent( BigInteger generator ) {
		if (random == null) {
			random = new RandomSource();
		}

		BigInteger minimum = BigInteger.ONE;
		BigInteger maximum = generator.subtract( BigInteger.valueOf( 2 ) );

		while (true) {
			BigInteger result = randomBigInteger( DrdaDhAuthenticator.exponentBits, random);

			if (result.compareTo(minimum) < 0) {
				continue;
			}

			if (result.compareTo(maximum) > 0) {
				continue;
			}

			if (result.bitLength() != DrdaDhAuthenticator.exponentBits) {
				continue;
			}

			return result;
		}
	}

	/**
	 * Builds a 32-byte key from a 64-byte secret by sending each 32-byte half through the cipher.
	 * Result bytes 0-11 are the first output's bytes 0-11, and bytes 20-31 are the second output's
	 * bytes 8-19. Bytes 12-19 are the first output's bytes 12-19 XORed with the second output's
	 * bytes 0-7.
	 */
	private byte[] deriveKeyMaterial( byte[] secret ) throws Exception {
		if (cipher == null) {
			cipher = new CipherEngine();
			// Mode and direction are set once, when the engine is created, and later calls reuse
			// that setup.
			cipher.setMode( 0 );
			cipher.setEncrypt( false );
		}

		byte[] result = new byte[32];

		byte[] buffer = new byte[32];
		System.arraycopy(secret, 0, buffer, 0, 32);
		cipher.update( buffer );
		cipher.doFinal();

		byte[] b1 = cipher.getOutput();
		System.arraycopy(b1, 0, result, 0, 12);
		byte[] k3part = new byte[8];
		System.arraycopy(b1, 12, k3part, 0, 8);

		buffer = new byte[32];
		System.arraycopy(secret, 32, buffer, 0, 32);
		cipher.update( buffer );
		cipher.doFinal();

		byte[] b2 = cipher.getOutput();
		System.arraycopy(b2, 8, result, 20, 12);
		byte[] other = new byte[8];
		System.arraycopy(b2, 0, other, 0, 8);

		// XOR the middle parts of both cipher outputs
		byte[] k3 = new byte[8];
		for (int i = 0; i < 8; i++) {
			k3[i] = (byte) (k3part[i] ^ other[i]);
		}

		System.arraycopy(k3, 0, result, 12, 8);

		return result;
	}

	/**
	 * Length that toFixedLength pads keys and secrets to.
	 */
	static int keyLengthBytes = 64;
	/**
	 * Normalises BigInteger big-endian bytes to keyLengthBytes. A 65-byte array with a leading
	 * zero sign byte loses that byte, and 64 bytes or more are otherwise returned unchanged.
	 * Shorter arrays are left-padded with zeros, so 62 bytes gain two leading zeros.
	 */
	private byte[] toFixedLength( byte[] bigEndian ) {

		// Drop the sign byte that BigInteger adds to a full-length value
		if ((bigEndian.length == (keyLengthBytes + 1)) && (bigEndian[0] == 0)) {
			byte[] reduced = new byte[keyLengthBytes];
			for (int i = 0; i < reduced.length; i++) {
				reduced[i] = bigEndian[i + 1];
			}

			return reduced;
		}

		if (bigEndian.length >= keyLengthBytes) {
			return bigEndian;
		}

		byte[] bigEndianCopy = new byte[keyLengthBytes];

		// Left-pad with zero bytes
		int i = 0;
		while (i < (keyLengthBytes - bigEndian.length)) {
			bigEndianCopy[i] = 0;
			i += 1;
		}

		int padding = i;
		while (i < bigEndianCopy.length) {
			bigEndianCopy[i] = bigEndian[i - padding];
			i += 1;
		}

		return bigEndianCopy;
	}

	/**
	 * Only user and database are required, and both are checked before any traffic is written.
	 */
	private void validateRequired() throws DriverException {
		if (StringUtil.isNullOrEmpty(user)) {
			throw new DriverException("DRDA", "User must be specified.");
		}

		if (StringUtil.isNullOrEmpty(database)) {
			throw new DriverException("DRDA", "Database must be specified.");
		}
	}


	/**
	 * Fixed Diffie-Hellman modulus, read as an unsigned big-endian number.
	 */
	static byte[] modulusBytes = new byte[]{
			(byte)0xf2,0x4f,0x63,0x15,0x0e,(byte)0xaa,(byte)0x97,(byte)0xcc,(byte)0xe7,(byte)0x8f,0x57,0x10,(byte)0xc4,0x5f,(byte)0xaf,(byte)0xbe,
			(byte)0xb7,0x1c,(byte)0xf6,(byte)0xa8,0x72,0x4f,0x63,0x14,0x0e,(byte)0xaa,(byte)0x97,(byte)0xcc,(byte)0xe7,(byte)0x8f,0x57,0x10,
			(byte)0xc4,0x5f,(byte)0xaf,(byte)0xbe,(byte)0xb7,0x1c,(byte)0xf6,(byte)0xa8,0x72,0x4f,0x63,0x13,0x08,(byte)0xe3,0x2b,0x26,
			(byte)0xea,0x15,(byte)0x94,(byte)0x88,(byte)0x9c,(byte)0xbb,(byte)0xfc,(byte)0x91,(byte)0xf6,(byte)0xdf,0x75,0x24,0x35,0x2e,(byte)0xf9,0x79
	};

	static int generatorLengthBytes = 64;

	/**
	 * Fixed generator, which also serves as the upper bound source in generateExponent.
	 */
	static byte[] generatorBytes = new byte[] {
			(byte)0xe8,(byte)0xce,(byte)0x9e,0x08,0x44,(byte)0xc6,0x7a,0x00,(byte)0x9f,(byte)0xb7,(byte)0x84,0x3c,(byte)0xd9,0x45,(byte)0xa0,0x58,
			(byte)0x93,0x5d,(byte)0xa5,0x1b,0x02,(byte)0x8a,0x49,(byte)0xe5,(byte)0xa9,0x1f,(byte)0x83,0x1b,0x78,0x36,0x44,(byte)0x91,
			(byte)0xcd,0x0e,0x0a,(byte)0x8f,0x72,0x34,0x5d,(byte)0xf8,0x07,0x69,0x54,(byte)0x99,0x26,(byte)0xfd,0x16,(byte)0xec,
			(byte)0xd6,(byte)0xf6,(byte)0x85,(byte)0x94,(byte)0x81,0x64,0x7c,(byte)0xa9,(byte)0xef,(byte)0xb2,(byte)0xba,(byte)0xac,0x7b,(byte)0xc0,(byte)0x9a,(byte)0x92
	};

	static int exponentBits = 512; // Number of bits in the Diffie-Hellman exponent


}
