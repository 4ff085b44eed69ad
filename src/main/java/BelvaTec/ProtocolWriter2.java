/*
 * Serializes SQL values into the protocol output stream inherited from ProtocolOutput: null
 * indicators, integers and floats, IEEE 754 decimal128, packed and zoned decimals, fixed and
 * length-prefixed strings and binaries, timestamps and large objects. Numeric writers switch to
 * their LE variants when the platform setting equals QTDSQLX86, ignoring case. Strings are encoded
 * with one of four charsets resolved from the settings once, at construction. Large objects are
 * written inline below SQLAM level 8; from level 8 on, a header goes to this stream and the data
 * goes into a chunk added to the given packet.
 */
package BelvaTec;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;

public class ProtocolWriter2 extends ProtocolOutput {
	protected final boolean sqlX86Mode = StringUtil.equalsIgnoreCase("QTDSQLX86", settings.platform);
	private Charset asciiCharset = CharsetMapper.fromLabel(settings.sbcsCharsetName);
	private Charset unicodeCharset = CharsetMapper.fromLabel(settings.graphicCharsetName);
	private Charset nativeCharset = CharsetMapper.fromLabel(settings.mbcsCharsetName);
	private Charset utfCharset = CharsetMapper.fromLabel(settings.otherCharsetName);
	/**
	 * Scratch state reused by writeDecimal128, so one writer must not encode two decimals at once.
	 * It holds the two 64-bit halves of the result and 36 digit slots, which make 12 groups of
	 * three.
	 */
	private long[] numericWords = new long[2];
	private int[] digitBuffer = new int[36];

	public ProtocolWriter2(InputSource input, InputSource output, MessageSink sink) {
		super(input, output, sink);
	}

	/**
	 * Writes -1 for null and 0 otherwise, and returns true only when the caller should go on to
	 * write the value.
	 */
	protected final boolean writeNullIndicator(Object value) throws IOException {
		if (value == null) {
			writeByte(-1);
			return false;
		} else {
			writeByte(0);
			return true;
		}
	}

	public final void writeNull() throws IOException {
		writeByte(-1);
	}

	public final void writeNotNull() throws IOException {
		writeByte(0);
	}

	public final void writeBoolean(boolean flag) throws IOException {
		// BOOLEAN is a one-byte 1 or 0.
		writeByte(flag ? 1 : 0);
	}

	public final void writeTinyInt(byte value) throws IOException {
		writeByte(value);
	}

	public final void writeSmallInt(short value) throws IOException {
		if (sqlX86Mode)
			writeShortLE(value);
		else
			writeShort(value);
	}

	public final void writeInteger(int value) throws IOException {
		if (sqlX86Mode)
			writeIntLE(value);
		else
			writeInt(value);
	}

	public final void writeBigInt(long value) throws IOException {
		if (sqlX86Mode)
			writeLongLE(value);
		else
			writeLong(value);
	}

	public final void writeReal(float value) throws IOException {
		if (sqlX86Mode)
			writeFloatLE(value);
		else
			writeFloat(value);
	}

	public final void writeDoubleValue(double value) throws IOException {
		if (sqlX86Mode)
			writeDoubleLE(value);
		else
			writeDouble(value);
	}

	/**
	 * Packs a coefficient as densely packed decimal. Digits are right-aligned in digitBuffer,
	 * followed by trailingZeros zeros and left-padded with zeros to a multiple of three; each
	 * group then becomes a 10-bit declet. More than 34 digits in total raises an overflow.
	 */
	private void encodeDecimalDigits(String digits, int trailingZeros, long[] words) throws IOException {
		int digitLength = digits.length();
		int position;
		int digitStart;
		int digitCount;
		int first;
		long declet;
		if (digitLength + trailingZeros > 34) {
			raise(new IOException("numeric overflow."));
		}

		digitStart = this.digitBuffer.length - digits.length() - trailingZeros;
		digitCount = digitLength + trailingZeros;

		for (position = 0; position < trailingZeros; ++position) {
			this.digitBuffer[this.digitBuffer.length - position - 1] = 0;
		}

		for (position = 0; position < digitLength; ++position) {
			this.digitBuffer[digitStart + position] = digits.charAt(position) - 48;
		}

		// Example: "15" has 2 digits, so one zero pad gives the group 0,1,5; a 4-digit value would
		// get two pads.
		if (digitCount % 3 == 2) {
			this.digitBuffer[digitStart - 1] = 0;
			--digitStart;
		} else if (digitCount % 3 == 1) {
			this.digitBuffer[digitStart - 1] = 0;
			this.digitBuffer[digitStart - 2] = 0;
			digitStart -= 2;
		}

		position = digitStart;
		words[0] = 0L;
		words[1] = 0L;

		// each group of three digits is packed into a 10-bit declet
		while (position < this.digitBuffer.length) {
			first = this.digitBuffer[position];
			int second = this.digitBuffer[position + 1];
			int third = this.digitBuffer[position + 2];
			if (first == 0 && second == 0 && third == 0) {
				declet = 0;
			}
			else if (first <= 7 && second <= 7) {
				// When the first two digits are 0-7, the plain form applies: 0,1,5 gives 1<<4 | 5
				// = 21. The branches below are the standard encodings for an 8 or 9 in one or more
				// positions.
				declet = first << 7 | second << 4 | third;
			} else if (first <= 7 && third <= 7) {
				declet = first << 7 | (third & 6) << 4 | (second & 1) << 4
						| (10 | third & 1);
			} else if (first > 7 && second <= 7 && third <= 7) {
				declet = (third & 6) << 7 | (first & 1) << 7 | second << 4
						| (12 | third & 1);
			} else if (first > 7 && second > 7 && third <= 7) {
				declet = (third & 6) << 7 | (first & 1) << 7 | (second & 1) << 4
						| (14 | third & 1);
			} else if (first > 7 && second <= 7) {
				declet = (second & 6) << 7 | (first & 1) << 7 | 32 | (second & 1)
						<< 4 | 14 | third & 1;
			} else if (first <= 7) {
				declet = first << 7 | 64 | (second & 1) << 4 | 14 | third & 1;
			} else {
				declet = (first & 1) << 7 | 96 | (second & 1) << 4 | 14 | third
						& 1;
			}

			// Slots 0-17 go to words[0] and slots 18-35 to words[1], six declets per word with the
			// leftmost at bit 50. For slot 33 the shift is (5 - 15/3)*10 = 0, so the last group
			// lands in the low bits of words[1].
			declet <<= (5 - position % 18 / 3) * 10;
			int wordIndex = position / 18;
			words[wordIndex] |= declet;
			position += 3;
		}

		// Moves the low 4 bits of words[0] into words[1]'s top 4 bits. The shift
		// right by 4 then realigns words[0] so that its declets sit just below the combination
		// field.
		words[1] |= words[0] << 60;
		words[0] >>= 4;
	}

	public final void writeDecimal128(BigDecimal decimal) throws IOException {
		// Stripping keeps the coefficient as short as possible: 1.50 becomes 15 with scale 1,
		// giving a biased exponent of 6176 - 1 = 6175.
		decimal = decimal.stripTrailingZeros();

		int biasedExponent = 6176 - decimal.scale();

		int numOverflow = 0;
		// Exponents above the decimal128 maximum of 12287 are clamped, and the excess moves into
		// the coefficient as trailing zeros. A scale of -6115 gives 12291, so 4 zeros are
		// appended.
		if (biasedExponent > 12287) {
			numOverflow = biasedExponent - 12287;
			biasedExponent = 12287;
		}

		String unscaleValue = decimal.unscaledValue().toString();
		boolean sign = decimal.signum() == -1;

		if (sign) {
			unscaleValue = unscaleValue.substring(1);
		}

		encodeDecimalDigits(unscaleValue, numOverflow, this.numericWords);
		// After padding, the top declet holds only the leading digit as 0,0,d, so its low four
		// bits after the shift are that digit. The digit goes into the combination field, not the
		// trailing significand.
		byte firstDigit = (byte) ((int) (this.numericWords[0] >> 46 & 15L));
		if (firstDigit > 9) {
			raise(new IOException("numeric overflow."));
		}

		// Keeps the 46 low bits of words[0]; together with the 64 bits of words[1] they form the
		// 110-bit trailing significand of 33 digits.
		this.numericWords[0] &= 0x00003FFFFFFFFFFFL;
		long signBits = sign ? 32L : 0L;
		long combination;
		// Digits 8 and 9 use the 11,e,e,d form of the 5-bit combination prefix, with the
		// exponent's top two bits after the 11. Smaller digits put those two bits first and the
		// digit in the low three bits. The low 12 exponent bits follow, and the sign plus these 17
		// bits are shifted to the top of words[0].
		if (firstDigit > 7) {
			combination = signBits | 24L | (long) (firstDigit & 1) | (long) ((biasedExponent & '\uf000') >> 11);
			combination = combination << 12 | (long) (biasedExponent & 4095);
		} else {
			combination = signBits | (long) firstDigit | (long) ((biasedExponent & '\uf000') >> 9);
			combination = combination << 12 | (long) (biasedExponent & 4095);
		}

		combination <<= 46;
		this.numericWords[0] |= combination;
		// The high word is written first, through writeLong whatever sqlX86Mode is.
		writeLong(this.numericWords[0]);
		writeLong(this.numericWords[1]);
	}

	/**
	 * Packed decimal uses two digit nibbles per byte and ends with a sign nibble: 0xD for
	 * negative, 0xC otherwise. intLen is the total digit count and fracLen the count of fractional
	 * digits.
	 */
	public final void writePackedDecimal(BigDecimal decimal, int intLen, int fracLen)
			throws IOException {
		int sign = 0;
		if (decimal.signum() < 0) {
			sign = -1;
			decimal = decimal.negate();
		}

		int scale = decimal.scale();
		String value = decimal.unscaledValue().toString();

		if (value.length() - scale > intLen - fracLen)
			raise(new IOException("numeric overflow"));

		// An even digit count gets one extra leading zero nibble, so the digits plus the sign fill
		// whole bytes. Example: 12.3 with intLen 5 and fracLen 2 gives offset 5-2-3+1 = 1 and the
		// bytes 01 23 0C, that is 012.30.
		int padding = intLen % 2 == 0 ? intLen + 1 : intLen;
		int offset = padding - fracLen - value.length() + scale;
		for (int i = 0; i < padding; i += 2) {
			int data = 0;
			if (i >= offset && i - offset < value.length())
				data |= (value.charAt(i - offset) - 48) << 4;

			if (i == padding - 1)
				data |= sign != 0 ? 13 : 12;
			else if (i + 1 >= offset && i + 1 - offset < value.length())
				data |= value.charAt(i + 1 - offset) - 48;
			writeByte(data);
		}
	}

	public final void writeZonedDecimal(BigDecimal decimal, int intLen, int fracLen)
			throws IOException {
		int sign = 0;
		if (decimal.signum() < 0) {
			sign = -1;
			decimal = decimal.negate();
		}

		int scale = decimal.scale();
		String digits = decimal.unscaledValue().toString();
		if (digits.length() - scale > intLen - fracLen) {
			raise(new IOException("zoned decimal will overflow"));
		}

		int offset = intLen - fracLen - digits.length() + scale;
		// Zoned decimal writes one byte per digit with zone 0xF. For a negative value the last
		// byte's zone becomes 0xD by clearing bit 0x20. Example: -12 with intLen 3 and fracLen 0
		// writes F0 F1 D2.
		int zoneNibble = 240;

		for (int i = 0; i < intLen; ++i) {
			int data = zoneNibble;
			if (i >= offset && i - offset < digits.length())
				data |= digits.charAt(i - offset) - 48;
			if (i == intLen - 1 && sign != 0)
				data &= 223;
			writeByte(data);
		}
	}

	/**
	 * Pads with spaces up to fixedLen, counted in characters of the input. The Unicode variant
	 * counts encoded bytes instead. A value longer than fixedLen is written whole.
	 */
	public final void writeFixedAscii(String value, int fixedLen) throws IOException {
		writeString(value, this.asciiCharset);
		final int length = value.length();
		for (int i = length; i < fixedLen; i++) {
			writeString(" ", asciiCharset);
		}
	}

	public final void writeFixedUnicode(String value, int fixedLen) throws IOException {
		byte[] data = encode(value, this.unicodeCharset);
		writeBytes(data);
		final int length = data.length;
		for (int i = length; i < fixedLen; i++) {
			writeString(" ", unicodeCharset);
		}
	}

	public final void writeFixedNative(String value, int fixedLen) throws IOException {
		writeString(value, this.nativeCharset);
		final int length = value.length();
		for (int i = length; i < fixedLen; i++) {
			writeString(" ", nativeCharset);
		}
	}

	/**
	 * The short prefix is the character count here and in the native variants; the Unicode
	 * variants prefix the encoded byte count.
	 */
	public final void writeAsciiString(String value) throws IOException {
		writeShort(value.length());
		writeString(value, this.asciiCharset);
	}

	public final void writeUnicodeString(String value) throws IOException {
		byte[] data = encode(value, this.unicodeCharset);
		writeShort(data.length);
		writeBytes(data);
	}

	public final void writeNativeString(String value) throws IOException {
		writeShort(value.length());
		writeString(value, this.nativeCharset);
	}

	public final void writeAsciiText(String value) throws IOException {
		writeShort(value.length());
		writeString(value, this.asciiCharset);
	}

	public final void writeUnicodeText(String value) throws IOException {
		byte[] data = encode(value, this.unicodeCharset);
		writeShort(data.length);
		writeBytes(data);
	}

	public final void writeNativeText(String value) throws IOException {
		writeShort(value.length());
		writeString(value, this.nativeCharset);
	}

	/**
	 * Long variants use an int length prefix. The nullable forms write the null indicator first
	 * and the string only when it is not null.
	 */
	public final void writeLongAsciiString(String value) throws IOException {
		writeInt(value.length());
		writeString(value, this.asciiCharset);
	}

	public final void writeNullableLongAsciiString(String value) throws IOException {
		if (writeNullIndicator(value))
			writeLongAsciiString(value);
	}

	public final void writeLongUnicodeString(String value) throws IOException {
		byte[] data = encode(value, this.unicodeCharset);
		writeInt(data.length);
		writeBytes(data);
	}

	public final void writeNullableLongUnicodeString(String value) throws IOException {
		if (writeNullIndicator(value))
			writeLongUnicodeString(value);
	}

	public final void writeTimestamp(Timestamp value, int maxLen) throws IOException {
		// With a 19-character date part the text has 29 characters, ending in nine nanosecond
		// digits. A maxLen of 26 therefore keeps microseconds, and a larger maxLen is filled out
		// with '0' characters.
		String text = StringUtil.formatTimestamp(value,
				"yyyy-MM-dd-HH.mm.ss")
				+ "."
				+ String.format("%09d", new Object[] { Integer.valueOf(value
						.getNanos()) });

		if (maxLen < text.length()) {
			text = text.substring(0, maxLen);
		}

		writeString(text, asciiCharset);
		for (int i = text.length(); i < maxLen; i++) {
			writeString("0", asciiCharset);
		}
	}

	public final void writeDateTime(DateTimeValue value, int maxLen) throws IOException {
		String text = value
				.format("yyyy-MM-dd-HH.mm.ss.fffffff");

		if (maxLen < text.length()) {
			text = text.substring(0, maxLen);
		}

		writeString(text, asciiCharset);
		for (int i = text.length(); i < maxLen; i++) {
			writeString("0", asciiCharset);
		}
	}

	public final void writeDate(DateTimeValue value) throws IOException {
		writeString(value
				.format("yyyy-MM-dd"), asciiCharset);
	}

	public final void writeTime(DateTimeValue value) throws IOException {
		writeString(value
				.format("HH.mm.ss"), asciiCharset);
	}

	/**
	 * Fixed binaries are padded with zero bytes, not spaces; longer data is written whole.
	 */
	public final void writeFixedBinary(byte[] data, int fixedLen) throws IOException {
		writeBytes(data);
		final int len = data.length;
		for (int i = len; i < fixedLen; i++) {
			writeByte(0);
		}
	}

	public final void writeFixedBytes(byte[] data, int fixedLen) throws IOException {
		writeBytes(data);
		final int len = data.length;
		for (int i = len; i < fixedLen; i++) {
			writeByte(0);
		}
	}

	public final void writeBinary(byte[] data) throws IOException {
		writeShort(data.length);
		writeBytes(data);
	}

	public final void writeVarBinary(byte[] data) throws IOException {
		writeShort(data.length);
		writeBytes(data);
	}

	public final void writeBlobBytes(byte[] data) throws IOException {
		writeShort(data.length);
		writeBytes(data);
	}

	/**
	 * Below SQLAM level 8 the text goes inline with an int character-count prefix. From level 8
	 * on, only the byte 2 and a long character count go to this stream, and the text goes into a
	 * chunk added to the packet, preceded by a zero byte when realblob is set. A true nativeCode
	 * selects the ASCII charset; false selects the native one.
	 */
	private void writeLob(String text, PacketWriter packet, boolean realblob,
			boolean nativeCode) throws IOException {
		if (serverInfo.sqlamLevel < 8) {
			writeInt(text.length());
			writeString(text, nativeCode ? asciiCharset : nativeCharset);
		} else {
			WriteBuffer buff = packet.addChunk((byte) 3, 5228);

			writeByte(2);
			writeLong((long) text.length());

			if (realblob)
				buff.writeByte(0);

			buff.writeString(text, nativeCode ? asciiCharset : nativeCharset);
		}
	}

	public final void writeUtfClob(String text, PacketWriter packet, boolean realblob)
			throws IOException {
		writeBlob(encode(text, this.utfCharset),
				packet, realblob);
	}

	public final void writeAsciiClob(String text, PacketWriter packet, boolean realblob)
			throws IOException {
		writeLob(text, packet, realblob, true);
	}

	public final void writeUnicodeClob(String text, PacketWriter packet, boolean realblob)
			throws IOException {
		writeBlob(encode(text, this.unicodeCharset),
				packet, realblob);
	}

	public final void writeNativeClob(String text, PacketWriter packet, boolean realblob)
			throws IOException {
		writeLob(text, packet, realblob, false);
	}

	/**
	 * Same layout as writeLob, except that the lengths are byte counts of data that is already
	 * encoded. The UTF and Unicode CLOB writers encode their text and hand it to this method.
	 */
	public final void writeBlob(byte[] data, PacketWriter packet, boolean realblob)
			throws IOException {
		if (this.serverInfo.sqlamLevel < 8) {
			this.writeInt(data.length);
			this.writeBytes(data);
		} else {
			WriteBuffer buff = packet.addChunk((byte) 3, 5228);
			this.writeByte(2);
			this.writeLong((long) data.length);
			if (realblob) {
				buff.writeByte(0);
			}

			buff.writeBytes(data);
		}

	}

}
