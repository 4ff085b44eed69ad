package BelvaTec;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * DRDA data reader.
 */
public class DrdaDataReader extends ChunkWriter {

    /** One billion - used for BigInteger arithmetic. */
    private static final BigInteger BILLION = BigInteger.valueOf(1000000000L);

    /** Powers of one billion. */
    private static final BigInteger[] BILLION_POWERS = {
        BILLION.multiply(BILLION).multiply(BILLION),
        BILLION.multiply(BILLION),
        BILLION,
    };

    /** Powers of ten lookup table for BCD decoding. */
    private static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /** Flag indicating whether the server reports the x86 product id (little-endian data). */
    protected final boolean isX86;

    /** Temporary buffer for reading raw bytes. */
    private byte[] buffer;

    /** Word buffer for decimal number processing (4 ints). */
    private int[] words;

    /** Charset converter instance. */
    private CharsetConverter converter;

    /** Single-byte character set for this connection. */
    protected Charset charsetSbcs;

    /** Multi-byte character set for this connection. */
    protected Charset charsetMbcs;

    /** Graphic character set for this connection. */
    protected Charset charsetGraphic;

    /** Other character set for this connection. */
    protected Charset charsetOther;

    /**
     * Byte order is chosen once, from the server product id: little-endian only for "QTDSQLX86".
     * Each charset is looked up once, from its label.
     */
    public DrdaDataReader(final InputSource input, final MessageSink output) {
        super(input, output); this.isX86 = StringUtil.equalsIgnoreCase("QTDSQLX86", input.packageName);
        this.buffer = new byte[16]; this.words = new int[4];
        this.charsetSbcs = CharsetMapper.fromLabel(input.sbcsCharsetName);
        this.charsetMbcs = CharsetMapper.fromLabel(input.mbcsCharsetName);
        this.charsetGraphic = CharsetMapper.fromLabel(input.graphicCharsetName);
        this.charsetOther = CharsetMapper.fromLabel(input.otherCharsetName);
    }

    /**
     * Set the charset converter.
     *
     * @param converter the charset converter
     */
    public void setConverter(final CharsetConverter converter) {
        this.converter = converter;
    }

    /**
     * Read a 16-byte float with the most significant word first as a double.
     *
     * @return the double value
     * @throws IOException if an I/O error occurs
     */
    private double readDoubleHeadFirst() throws IOException {
        // The 128-bit float is narrowed to a double. The 15-bit exponent is rebased from bias
        // 16383 to 1023 and clamped to [-1023, 1024], so out-of-range values become zero/subnormal
        // or infinity/NaN patterns instead of wrapping. Dropping the low 12 bits leaves 52
        // mantissa bits. The sign is taken from the top bit of v but shifted into bit 63.
        readFully(buffer, 16);
        int v = getShortBE(buffer, 0);
        long sign = (long) ((v >> 8) & 0x80);
        long exponent = (long) ((v & 0x7fff) - 16383);
        if (exponent > 1024) {
            exponent = 1024;
        }
        if (exponent < -1023) {
            exponent = -1023;
        }
        long mantissa = getLongBE(buffer, 2) >>> 12;
        return Double.longBitsToDouble(sign << 56 | (exponent + 1023) << 52 | mantissa);
    }

    /**
     * Read a 16-byte float with the least significant word first (x86) as a double.
     *
     * @return the double value
     * @throws IOException if an I/O error occurs
     */
    private double readDoubleTailFirst() throws IOException {
        // Same as the head-first read, but with the sign/exponent word in the last two bytes and
        // the mantissa ending at byte 14.
        readFully(buffer, 16);
        int v = getShortLE(buffer, 14);
        long sign = (long) ((v >> 8) & 0x80);
        long exponent = (long) ((v & 0x7fff) - 16383);
        if (exponent < -1023) {
            exponent = -1023;
        }
        if (exponent > 1024) {
            exponent = 1024;
        }
        long mantissa = getLongLE(buffer, 6) >>> 12;
        return Double.longBitsToDouble(sign << 56 | (exponent + 1023) << 52 | mantissa);
    }

    /**
     * Parse a timestamp string in the format 'yyyy-MM-dd-HH.mm.ss' or 'yyyy-MM-dd-HH.mm.ss.nnnnnnnnn'.
     *
     * @param value the timestamp string
     * @return the parsed Timestamp
     * @throws IOException if an I/O error occurs
     */
    private Timestamp parseTimestamp(String value) throws IOException {
        String datePart = value.substring(0, 19);
        String nanos = value.length() > 19 ? value.substring(20) : "0";

        Timestamp result = null;
        try {
            DateTimeValue dtv = DateTimeValue.parse(datePart, "yyyy-MM-dd-HH.mm.ss");
            result = Timestamp.valueOf(dtv.format("yyyy-MM-dd HH:mm:ss") + "."
                + (nanos.length() > 9 ? nanos.substring(0, 9) : nanos));
        } catch (DriverException e) {
            handleError(e);
        }
        return result;
    }

    /**
     * Parse a date string in the format 'yyyy-MM-dd'.
     *
     * @param value the date string
     * @return the parsed Date
     * @throws IOException if an I/O error occurs
     */
    private Date parseDate(String value) throws IOException {
        // If reformatting fails, the raw string is passed to Date.valueOf, which throws
        // IllegalArgumentException unless it is already in yyyy-mm-dd form.
        try {
            DateTimeValue dtv = DateTimeValue.parse(value, "yyyy-MM-dd");
            value = dtv.format("yyyy-MM-dd");
        } catch (DriverException e) {
            // ignore
        }
        return Date.valueOf(value);
    }

    /**
     * Parse a time string in the format 'HH.mm.ss'.
     *
     * @param value the time string
     * @return the parsed Time
     * @throws IOException if an I/O error occurs
     */
    private Time parseTime(String value) throws IOException {
        // Only the first eight characters, HH.mm.ss or HH:mm:ss, are parsed. Anything after them
        // is ignored, and shorter input throws.
        value = value.substring(0, 8).replace(':', '.');
        Time result = null;
        try {
            DateTimeValue dtv = DateTimeValue.parse(value, "HH.mm.ss");
            result = new Time(dtv.toDate().getTime());
        } catch (DriverException e) {
            handleError(e);
        }
        return result;
    }

    /**
     * Decode a 10-bit DPD (Densely Packed Decimal) group into a 3-digit value.
     *
     * @param dpd the 10-bit DPD encoded value
     * @return the decoded decimal value (0-999)
     */
    private int decodeDpdGroup(int dpd) {
        // Decodes one 10-bit densely packed decimal group into 0..999. When the 4-bit indicator li
        // is 0..9, the group is three plain digits; for example 0x123 gives 3 + 2*10 + 1*100 =
        // 123. Each other case below marks one or more digits as 8 or 9, storing only their low
        // bit.
        int li = dpd & 0xf;
        int mi = (dpd >> 4) & 7;
        int hi = (dpd >> 7) & 7;

        if (li <= 9) {
            return li + mi * 10 + hi * 100;
        }
        if (li <= 11) {
            return (mi & 6 | li & 1) + (mi & 1 | 8) * 10 + hi * 100;
        }
        if (li <= 13) {
            return (hi & 6 | li & 1) + mi * 10 + (hi & 1 | 8) * 100;
        }
        if (mi <= 1) {
            return (hi & 6 | li & 1) + (mi & 1 | 8) * 10 + (hi & 1 | 8) * 100;
        }
        if (mi <= 3) {
            return (li & 1 | 8) + (hi & 6 | mi & 1) * 10 + (hi & 1 | 8) * 100;
        }
        if (mi <= 5) {
            return (li & 1 | 8) + (mi & 1 | 8) * 10 + hi * 100;
        }
        return (li & 1 | 8) + (mi & 1 | 8) * 10 + (hi & 1 | 8) * 100;
    }

    /**
     * Read a boolean from the input stream.
     *
     * @return the boolean value
     * @throws IOException if an I/O error occurs
     */
    public final boolean readBoolean() throws IOException {
        int bi = readUnsignedByte();
        return bi != 0;
    }

    /**
     * Read a byte from the input stream.
     *
     * @return the byte value
     * @throws IOException if an I/O error occurs
     */
    public final byte readByte() throws IOException {
        int bi = readUnsignedByte();
        return (byte) bi;
    }

    /**
     * Read a 16-bit short from the input stream.
     *
     * @return the short value
     * @throws IOException if an I/O error occurs
     */
    public final short readShort() throws IOException {
        int si = 0;
        if (isX86) {
            si = readShortLE();
        } else {
            si = readShortBE();
        }
        return (short) si;
    }

    /**
     * Read a 32-bit int from the input stream.
     *
     * @return the int value
     * @throws IOException if an I/O error occurs
     */
    public final int readInt() throws IOException {
        int ii = 0;
        if (isX86) {
            ii = readIntLE();
        } else {
            ii = readIntBE();
        }
        return ii;
    }

    /**
     * Read a 64-bit long from the input stream.
     *
     * @return the long value
     * @throws IOException if an I/O error occurs
     */
    public final long readLong() throws IOException {
        long li = 0;
        if (isX86) {
            li = readLongLE();
        } else {
            li = readLongBE();
        }
        return li;
    }

    /**
     * Read a 32-bit float from the input stream.
     *
     * @return the float value
     * @throws IOException if an I/O error occurs
     */
    public final float readFloat() throws IOException {
        float fi = 0f;
        if (isX86) {
            fi = readFloatLE();
        } else {
            fi = readFloatBE();
        }
        return fi;
    }

    /**
     * Read a 64-bit double from the input stream.
     *
     * @return the double value
     * @throws IOException if an I/O error occurs
     */
    public final double readDouble() throws IOException {
        double di = 0d;
        if (isX86) {
            di = readDoubleLE();
        } else {
            di = readDoubleBE();
        }
        return di;
    }

    /**
     * Read a 16-byte extended-precision float as a double.
     *
     * @return the double value
     * @throws IOException if an I/O error occurs
     */
    public final double readDecFloat() throws IOException {
        if (isX86) {
            return readDoubleTailFirst();
        } else {
            return readDoubleHeadFirst();
        }
    }

    /**
     * Read a decimal value with the specified length (4, 8, or 16 bytes).
     *
     * @param length the byte length (4, 8, or 16)
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readDecimal(int length) throws IOException {
        if (length == 4) {
            return readDecimal4();
        }
        if (length == 8) {
            return readDecimal8();
        }
        if (length == 16) {
            return readDecimal16();
        }
        throw new IOException("invalid decimal float point length");
    }

    /**
     * Read a 4-byte DECIMAL value (supports up to 7 digits of precision).
     *
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readDecimal4() throws IOException {
        // Decimal32: exponent bias 101 and 7 digits. The 5-bit combination field holds the top
        // exponent bits and the leading digit, and the remaining 20 coefficient bits are two DPD
        // groups. Clearing b[0] and b[1] keeps only the low bytes for getIntBE.
        byte[] b = readBytes(4);
        int exp = 101;
        int combination = (b[0] & 0xff) >> 2;
        int msb = (b[0] & 3) << 4 | (b[1] & 0xff) >> 4;
        int msw = (b[1] & 0xf) << 16;
        b[0] = b[1] = 0;
        msw += getIntBE(b, 0);
        // A combination of 11110 or 11111 marks infinity or NaN. handleError is called, and
        // decoding continues with whatever bits are present.
        if ((combination & 0x1e) == 30) { // Infinite or NaN
            handleError(new IOException("Infinite or NaN"));
        } else if ((combination & 0x18) == 24) {
            msb = (combination & 6) << 5 | msb;
            msw = (combination & 1 | 8) << 20 | msw;
        } else {
            msb = (combination & 0x18) << 3 | msb;
            msw = (combination & 7) << 20 | msw;
        }
        BigInteger unscaledValue = BigInteger.ZERO;
        BigInteger thousand = BigInteger.valueOf(1000);
        // Three 10-bit groups are read from the top; the highest one contains the leading digit,
        // which is at most 9. The sign bit 0x20 is applied to each group, so a negative value
        // accumulates as a whole negative number.
        for (int i = 2; i >= 0; --i) {
            int dpd = msw >> 10 * i & 0x3ff;
            unscaledValue = unscaledValue.multiply(thousand).add(
                (combination & 0x20) > 0 ? BigInteger.valueOf(0 - decodeDpdGroup(dpd)) : BigInteger.valueOf(decodeDpdGroup(dpd)));
        }
        return new BigDecimal(unscaledValue, exp - msb);
    }

    /**
     * Read an 8-byte DECIMAL value (supports up to 16 digits of precision).
     *
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readDecimal8() throws IOException {
        // Decimal64: bias 398 and 16 digits. The coefficient continuation is 50 bits, i.e. five
        // DPD groups below the leading digit.
        byte[] b = readBytes(8);
        int exp = 398;
        int combination = (b[0] & 0xff) >> 2;
        int msb = (b[0] & 3) << 6 | (b[1] & 0xff) >> 2;
        long msw = (long) (b[1] & 3) << 48;
        b[0] = b[1] = 0;
        msw += getLongBE(b, 0);
        if ((combination & 0x1e) == 30) { // Infinite or NaN
            handleError(new IOException("Infinite or NaN"));
        } else if ((combination & 0x18) == 24) {
            msb = (combination & 6) << 7 | msb;
            msw = (long) (combination & 1 | 8) << 50 | msw;
        } else {
            msb = (combination & 0x18) << 5 | msb;
            msw = (long) (combination & 7) << 50 | msw;
        }
        BigInteger unscaledValue = BigInteger.ZERO;
        BigInteger thousand = BigInteger.valueOf(1000);
        for (int i = 5; i >= 0; --i) {
            int dpd = (int) (msw >> 10 * i) & 0x3ff;
            unscaledValue = unscaledValue.multiply(thousand).add(
                (combination & 0x20) > 0 ? BigInteger.valueOf(0 - decodeDpdGroup(dpd)) : BigInteger.valueOf(decodeDpdGroup(dpd)));
        }
        return new BigDecimal(unscaledValue, exp - msb);
    }

    /**
     * Read a 16-byte DECIMAL value (supports up to 34 digits of precision).
     *
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readDecimal16() throws IOException {
        // Decimal128: bias 6176 and 34 digits. The continuation spans 110 bits, split across msw
        // and lsw.
        byte[] b = readBytes(16);
        int exp = 6176;
        int combination = (b[0] & 0xff) >> 2;
        int msb = (b[0] & 3) << 10 | (b[1] & 0xff) << 2 | (b[2] & 0xff) >> 6;
        long msw = (long) (b[2] & 0x3f) << 40;
        b[0] = b[1] = b[2] = 0;
        msw += getLongBE(b, 0);
        long lsw = getLongBE(b, 8);
        if ((combination & 0x1e) == 30) { // Infinite or NaN
            handleError(new IOException("Infinite or NaN"));
        } else if ((combination & 0x18) == 24) {
            msb = (combination & 6) << 11 | msb;
            msw = (long) (combination & 1 | 8) << 46 | msw;
        } else {
            msb = (combination & 0x18) << 9 | msb;
            msw = (long) (combination & 7) << 46 | msw;
        }
        BigInteger unscaledValue = BigInteger.ZERO;
        BigInteger thousand = BigInteger.valueOf(1000);
        // Four bits move from lsw into msw, so each word holds whole DPD groups: 60 bits, or six
        // groups, in lsw. The top nibble of lsw is shifted in without sign extension.
        msw = (msw << 4) | ((lsw & 0xf000000000000000L) >>> 60);
        lsw = lsw & 0x0fffffffffffffffL;
        // The leading groups are skipped when all of them are zero, and the sign is applied once,
        // at the end.
        if (msw > 0) {
            for (int i = 5; i >= 0; --i) {
                int dpd = (int) (msw >> 10 * i) & 0x3ff;
                unscaledValue = unscaledValue.multiply(thousand).add(BigInteger.valueOf(decodeDpdGroup(dpd)));
            }
        }
        for (int i = 5; i >= 0; --i) {
            int dpd = (int) (lsw >> 10 * i) & 0x3ff;
            unscaledValue = unscaledValue.multiply(thousand).add(BigInteger.valueOf(decodeDpdGroup(dpd)));
        }
        return new BigDecimal((combination & 0x20) > 0 ? unscaledValue.negate() : unscaledValue, exp - msb);
    }

    /**
     * Read a packed decimal value with the specified precision and scale.
     *
     * @param value the packed value containing precision (bits 8-15) and scale (bits 0-7)
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readPackedDecimal(int value) throws IOException {
        // Reads a packed BCD value with two digits per byte and the sign nibble last (0xD means
        // negative). An even precision is raised by one so the digits and sign fill whole bytes.
        // Digits are accumulated into base-10^9 words, filling words[4-round..3] from the most
        // significant end. For example, precision 5 uses 3 bytes and one word.
        boolean neg = false; int pos = 0;
        int prec = (value >> 8) & 0xff; if (prec % 2 == 0) ++prec;
        int scale = value & 0xff, len = prec / 2 + 1, round = (prec + 8) / 9;
        // Only the words this value uses are cleared. The buffer is shared, so a call from a
        // second thread would corrupt it.
        for (pos = words.length - round; pos < 4; ++pos) { words[pos] = 0; }
        // The first digit's power of ten is chosen so that the last digit lands at 10^0 of
        // words[3].
        pos = words.length - round; int offset = (prec - 1) % 9;
        for (int i = 0; i < len; ++i) {
            value = readUnsignedByte();
            if (i == len - 1) {
                words[pos] += ((value >> 4) & 0xf) * POWERS_OF_TEN[offset--];
                if (offset < 0) {
                    offset = 8;
                    ++pos;
                }
                if ((value & 0xf) == 0xd) {
                    neg = true;
                }
            } else {
                words[pos] += ((value >> 4) & 0xf) * POWERS_OF_TEN[offset--];
                if (offset < 0) {
                    offset = 8;
                    ++pos;
                }
                words[pos] += (value & 0xf) * POWERS_OF_TEN[offset--];
                if (offset < 0) {
                    offset = 8;
                    ++pos;
                }
            }
        }
        // The words are combined as words[3] + words[2]*1e9 + words[1]*1e18 + words[0]*1e27, which
        // allows up to 36 digits.
        BigInteger unscaledValue = BigInteger.valueOf(words[3]);
        for (pos = words.length - round; pos < 3; ++pos) {
            unscaledValue = unscaledValue.add(BigInteger.valueOf(words[pos]).multiply(
                BILLION_POWERS[pos]));
        }
        if (neg) {
            unscaledValue = unscaledValue.negate();
        }
        return new BigDecimal(unscaledValue, scale);
    }

    /**
     * Read a decimal with one digit per byte and the sign in the high nibble of the last byte.
     *
     * @param value the packed value containing precision and scale
     * @return the BigDecimal value
     * @throws IOException if an I/O error occurs
     */
    public final BigDecimal readPackedDecimalTrailing(int value) throws IOException {
        // Reads one digit per byte from the low nibble; the last byte's high nibble carries the
        // sign (0xD means negative). Words are accumulated exactly as in readPackedDecimal.
        boolean neg = false; int pos = 0, zpos = 0; int d = 0;
        int scale = value & 0xff, prec = (value >> 8) & 0xff, len = prec;
        int round = (prec + 8) / 9;
        for (pos = words.length - round; pos < 4; ++pos) { words[pos] = 0; }
        pos = words.length - round; zpos = (prec - 1) % 9;
        for (d = 0; d < len; ++d) {
            value = readUnsignedByte();
            if (d == len - 1) {
                words[pos] += (value & 0xf) * POWERS_OF_TEN[zpos--];
                if (((value >> 4) & 0xf) == 0xd) {
                    neg = true;
                }
            } else {
                words[pos] += (value & 0xf) * POWERS_OF_TEN[zpos--];
            }
            if (zpos < 0) {
                zpos = 8;
                ++pos;
            }
        }
        BigInteger unscaledValue = BigInteger.valueOf(words[3]);
        for (pos = words.length - round; pos < 3; ++pos) {
            unscaledValue = unscaledValue.add(BigInteger.valueOf(words[pos]).multiply(
                BILLION_POWERS[pos]));
        }
        if (neg) {
            unscaledValue = unscaledValue.negate();
        }
        return new BigDecimal(unscaledValue, scale);
    }

    /**
     * Read a string with the specified length and charset.
     *
     * @param ln the string length in bytes
     * @param charset the charset to use for decoding
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readString(int ln, Charset charset) throws IOException {
        return decodeString(ln, charset);
    }

    /**
     * Read a string with the SBCS charset for this connection.
     *
     * @param ln the string length
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readStringDefault(int ln) throws IOException {
        return decodeString(ln, charsetSbcs);
    }

    /**
     * Read a string with the specified length and charset.
     *
     * @param length the string length in bytes
     * @param charset the charset to use
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readStringRaw(int length, Charset charset) throws IOException {
        return decodeString(length, charset);
    }

    /**
     * Read a graphic string (Double-Byte Character String).
     *
     * @param length the string length in characters
     * @param charset the charset to use
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readGraphicString(int length, Charset charset) throws IOException {
        // The length is counted in double-byte characters, so the number of bytes read is twice
        // that.
        return decodeString(length * 2, charset);
    }

    /**
     * Read a length-prefixed string using a 16-bit length prefix.
     *
     * @param charset the charset to use
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readLengthPrefixedString(Charset charset) throws IOException {
        int length = readShortBE(); return readString(length, charset);
    }

    /**
     * Read a string with a 16-bit length prefix; lengths above 255 are read as empty.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readShortVarchar() throws IOException {
        // A length above 255 is treated as 0, and that many bytes are then not consumed.
        int ln = readShortBE();
        if (ln > 255) { ln = 0; }
        return readString(ln, charsetSbcs);
    }

    /**
     * Read a nullable string value.
     *
     * @return the string value, or null
     * @throws IOException if an I/O error occurs
     */
    public final String readNullableVarchar() throws IOException {
        // An indicator byte above 0x7f marks SQL NULL, and no string bytes follow it.
        int n = readUnsignedByte(); if (n > 0x7f) { return null; }
        return readLengthPrefixedString(charsetSbcs);
    }

    /**
     * Read a string using the specified charset.
     *
     * @param charset the charset to use
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readVarcharWith(Charset charset) throws IOException {
        int length = readShortBE(); return readStringRaw(length, charset);
    }

    /**
     * Read a string using the MBCS (secondary) charset with short length prefix.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readShortVarcharSecondary() throws IOException {
        int length = readShortBE(); if (length > 255) { length = 0; }
        return readStringRaw(length, charsetMbcs);
    }

    /**
     * Read a nullable string using the MBCS charset.
     *
     * @return the string value, or null
     * @throws IOException if an I/O error occurs
     */
    public final String readNullableVarcharSecondary() throws IOException {
        int n = readUnsignedByte(); if (n > 0x7f) { return null; }
        return readVarcharWith(charsetMbcs);
    }

    /**
     * Read a typed string, trying MBCS first then falling back to SBCS.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public final String readTypedString() throws IOException {
        // The MBCS string is read first. If it is empty, an SBCS string follows it; otherwise two
        // more bytes are skipped so the stream stays aligned.
        String value = readShortVarcharSecondary();
        if (StringUtil.isEmpty(value)) {
            return readShortVarchar();
        }
        skipBytes(2); return value;
    }

    /**
     * Read a nullable string value, trying MBCS first then SBCS.
     *
     * @return the string value, or null
     * @throws IOException if an I/O error occurs
     */
    public final String readNullableString() throws IOException {
        // Both nullable strings are always read to keep the stream aligned; the MBCS value wins
        // when it is not null.
        String value = readNullableVarcharSecondary();
        String value0 = readNullableVarchar();
        return value == null ? value0 : value;
    }

    /**
     * Read a timestamp with the specified length and charset.
     *
     * @param length the timestamp string length
     * @param charset the charset to use
     * @return the Timestamp value
     * @throws IOException if an I/O error occurs
     */
    public final Timestamp readTimestamp(int length, Charset charset) throws IOException {
        return parseTimestamp(decodeString(length, charset));
    }

    /**
     * Read a date with the specified length and charset.
     *
     * @param length the date string length
     * @param charset the charset to use
     * @return the Date value
     * @throws IOException if an I/O error occurs
     */
    public final Date readDate(int length, Charset charset) throws IOException {
        return parseDate(decodeString(length, charset));
    }

    /**
     * Read a time with the specified length and charset.
     *
     * @param length the time string length
     * @param charset the charset to use
     * @return the Time value
     * @throws IOException if an I/O error occurs
     */
    public final Time readTime(int length, Charset charset) throws IOException {
        return parseTime(decodeString(length, charset));
    }

    /**
     * Read a fixed-length byte array.
     *
     * @param ln the number of bytes to read
     * @return the byte array
     * @throws IOException if an I/O error occurs
     */
    public final byte[] readBytesFixed(int ln) throws IOException {
        return readBytes(ln);
    }

    /**
     * Read bytes without any length prefix.
     *
     * @param length the number of bytes
     * @return the byte array
     * @throws IOException if an I/O error occurs
     */
    public final byte[] readBytesRaw(int length) throws IOException {
        return readBytes(length);
    }

    /**
     * Read length-prefixed bytes (4-byte length prefix).
     *
     * @return the byte array
     * @throws IOException if an I/O error occurs
     */
    public byte[] readLengthPrefixedBytes() throws IOException {
        return readBytes(readIntBE());
    }

    /**
     * Read a length-prefixed string using the SBCS charset.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public String readStringPrimary() throws IOException {
        return decodeString(readIntBE(), charsetSbcs);
    }

    /**
     * Read a length-prefixed string using the MBCS charset.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public String readStringSecondary() throws IOException {
        return decodeString(readIntBE(), charsetMbcs);
    }

    /**
     * Read a length-prefixed string using the graphic charset.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public String readStringTertiary() throws IOException {
        return decodeString(readIntBE(), charsetGraphic);
    }

    /**
     * Read a length-prefixed string using the other charset.
     *
     * @return the string value
     * @throws IOException if an I/O error occurs
     */
    public String readStringQuaternary() throws IOException {
        return decodeString(readIntBE(), charsetOther);
    }
}
