/*
 * Holds the fields of a one-pass signature packet with tag 4, parsed lazily and written in a fixed
 * byte layout. Each getter calls ensureParsed before it returns a field, and each setter calls
 * markModified only when the value actually changes. writeBody and parseBody use the same order:
 * version, signature type, hash algorithm, public-key algorithm, key id, then the nested flag,
 * with each number taking one byte. The nested flag is stored inverted, so a byte of 0 means
 * nested.
 */
package BelvaTec;

public class OnePassSignaturePacket extends PgpPacket
{
	private int version;
	private int signatureType;
	private int publicKeyAlgorithm;
	private int hashAlgorithm; //Hash Algorithm
	private DataBuffer keyId = new DataBuffer();  //Key Id of signing key
	private boolean nested;

	public OnePassSignaturePacket()
	{
		// A new packet defaults to version 3, signature type 0, public-key algorithm 1 and hash
		// algorithm 2.
		setTag(4);
		version = 3;
		signatureType = 0; //Signature type
		publicKeyAlgorithm = 1; //Public-key algorithm
		hashAlgorithm = 2; //Hash Algorithm
		nested = false;
	}

	public int getVersion()
	{
		ensureParsed();
		return version;
	}

	public int getSignatureType()
	{
		ensureParsed();
		return signatureType;
	}
	public void setSignatureType(int value)
	{
		if (signatureType != value)
		{
			signatureType = value;
			markModified();
		}
	}

	public int getPublicKeyAlgorithm()
	{
		ensureParsed();
		return publicKeyAlgorithm;
	}
	public void setPublicKeyAlgorithm(int value)
	{
		if (publicKeyAlgorithm != value)
		{
			publicKeyAlgorithm = value;
			markModified();
		}
	}

	public int getHashAlgorithm()
	{
		ensureParsed();
		return hashAlgorithm;
	}
	public void setHashAlgorithm(int value)
	{
		if (hashAlgorithm != value)
		{
			hashAlgorithm = value;
			markModified();
		}
	}

	public byte[] getKeyId()
	{
		ensureParsed();
		return keyId.toByteArray();
	}
	public void setKeyId(byte[] value, int valueLen)
	{
		// Assigning the same bytes again leaves the packet unmodified.
		if (!keyId.contentEquals(value, valueLen))
		{
			keyId.assign(value, valueLen);
			markModified();
		}
	}

	public boolean isNested()
	{
		ensureParsed();
		return nested;
	}
	public void setNested(boolean value)
	{
		if (nested != value)
		{
			nested = value;
			markModified();
		}
	}

	@Override protected void writeBody(DataBuffer dataContent) throws ProtocolException
	{
		writeNumber(dataContent, version, 1);
		writeNumber(dataContent, signatureType, 1);
		// The hash algorithm is written before the public-key algorithm, and parseBody reads them
		// in that same order.
		writeNumber(dataContent, hashAlgorithm, 1);
		writeNumber(dataContent, publicKeyAlgorithm, 1);
		// An empty key id throws error 114, so no packet is written without one.
		if (keyId.length() <= 0)
		{ throw new ProtocolException(114, PgpUtil.errorMessage(114)); }  
		writeBytes(dataContent, keyId.toByteArray(), keyId.length());
		// True is written as 0 and false as 1, the inverse of the usual mapping; parseBody
		// reverses it.
		writeNumber(dataContent, (nested ? 0 : 1), 1);
	}

	@Override protected void parseBody() throws ProtocolException
	{
		version = readNumber(1);  //Version
		// Only version 3 is accepted; any other version raises error 108.
		if (version != 3)
		{
			throw new ProtocolException(108, "Unsupport version of One-Pass Signature Packet.");
		}

		signatureType = readNumber(1);  //Signature type
		hashAlgorithm = readNumber(1);  //Hash Algorithm
		publicKeyAlgorithm = readNumber(1);  //Public-key algorithm
		keyId.clear();
		readBytes(keyId); //Key Id of signing key
		nested = (readNumber(1) == 0);
	}

	@Override public String toString()
	{
		// The return value is dropped; the lines below append to description and return its text.
		super.toString();

		description.append("\r\n\tVersion: ");
		description.append(getVersion());
		description.append("\r\n\tSignature Type: ");
		description.append(getSignatureType());
		description.append(", ");
		description.append(PgpUtil.signatureTypeName(getSignatureType()));
		description.append("\r\n\tHash Algorithm: ");
		description.append(PgpUtil.hashAlgorithmName(getHashAlgorithm()));
		description.append("\r\n\tPublic-key Algorithm: ");
		description.append(PgpUtil.publicKeyAlgorithmName(getPublicKeyAlgorithm()));
		description.append("\r\n\tKeyId: ");
		// The key id is appended as hex, with 8 passed as the length argument.
		PgpUtil.appendHex(getKeyId(), 8, description);
		description.append("\r\n\tNested: ");
		description.append(isNested() ? "True" : "False");

		return description.text();
	}

}
