/*
 * Writes typed values with ProtocolWriter2, collects the buffered bytes and reads them back with
 * RecordParser, checking exact encodings as well as round trips. The platform set in the writer's
 * settings and the packageName given to the reader choose the byte order, so both sides must use
 * the same string; the number test runs once with null and once with QTDSQLX86. Decimals are
 * covered in packed, zoned and 16-byte forms, along with a value too wide for its column. Dates,
 * times and timestamps are written as text.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class DrdaValueCodecTest
{
    private static ProtocolWriter2 writer(String platform)
    {
        InputSource settings = new InputSource();
        // Only platform is set; it decides the byte order of the numbers the writer emits.
        settings.platform = platform;
        return new ProtocolWriter2(settings, new InputSource(), new DrdaTestSupport.Sink());
    }

    private static byte[] bytes(ProtocolWriter2 writer) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // prepare comes before writeData, which copies remaining() bytes to the stream in one
        // call.
        writer.prepare();
        writer.writeData(out::write, writer.remaining());
        return out.toByteArray();
    }

    /** A reader over the written bytes, little-endian when the reply type is QTDSQLX86. */
    private static RecordParser reader(byte[] data, String typeDefinition)
    {
        InputSource source = new InputSource();
        // The reader takes its byte order from packageName, so passing the writer's platform here
        // keeps both sides matched.
        source.packageName = typeDefinition;
        RecordParser parser = new RecordParser(source, new DrdaTestSupport.Sink(), 1, (byte) 2, 0x241B);
        parser.append(data, 0, data.length, true);
        return parser;
    }

    @Test
    void writesAndReadsDecimalsOnKnownBytes() throws Exception
    {
        ProtocolWriter2 writer = writer(null);
        writer.writePackedDecimal(new BigDecimal("-12.34"), 5, 2);
        writer.writeZonedDecimal(new BigDecimal("-1.5"), 2, 1);
        writer.writeDecimal128(BigDecimal.ONE);
        writer.writeDecimal128(new BigDecimal("-1234.5678"));
        byte[] data = bytes(writer);
        // Only the first 42 hex digits are compared: 3 packed bytes, 2 zoned bytes and the 16
        // bytes encoding 1.
        assertEquals("01234d" + "f1d5" + "22080000000000000000000000000001", hex(data).substring(0, 42));

        RecordParser reader = reader(data, null);
        assertEquals(new BigDecimal("-12.34"), reader.readPackedDecimal((5 << 8) | 2));
        assertEquals(new BigDecimal("-1.5"), reader.readPackedDecimalTrailing((2 << 8) | 1));
        // compareTo ignores scale, while BigDecimal.equals would reject a result such as 1.0
        // against 1.
        assertEquals(0, BigDecimal.ONE.compareTo(reader.readDecimal16()));
        assertEquals(0, new BigDecimal("-1234.5678").compareTo(reader.readDecimal16()));

        writer = writer(null);
        // An all-nines negative value checks that the 16-byte form keeps every digit and the sign.
        writer.writeDecimal128(new BigDecimal("-9999999999999999999999999999999999"));
        writer.writeZonedDecimal(new BigDecimal("1.5"), 5, 2);
        data = bytes(writer);
        assertEquals(new BigDecimal("-9999999999999999999999999999999999"), reader(data, null).readDecimal16());
        // After the 32 hex digits of the 16-byte value, 1.5 at precision 5 and scale 2 becomes the
        // five zoned digits 00150.
        assertEquals("f0f0f1f5f0", hex(data).substring(32));
    }

    @Test
    void refusesADecimalTooWideForItsColumn()
    {
        // 1234.5 needs four integer digits, but precision 5 with scale 2 leaves room for three, so
        // the write throws IOException.
        assertThrows(IOException.class, () -> writer(null).writePackedDecimal(new BigDecimal("1234.5"), 5, 2));
    }

    @Test
    void writesAndReadsNumbersInTheServersByteOrder() throws Exception
    {
        for (String platform : new String[] {null, "QTDSQLX86"})
        {
            ProtocolWriter2 writer = writer(platform);
            writer.writeSmallInt((short) -2);
            writer.writeInteger(70000);
            writer.writeBigInt(-5L);
            writer.writeReal(1.5f);
            writer.writeDoubleValue(-2.25);
            writer.writeBoolean(true);
            byte[] data = bytes(writer);
            // The first two bytes of -2 show the order: fffe by default, feff when the platform is
            // QTDSQLX86.
            assertEquals(platform == null ? "fffe" : "feff", hex(data).substring(0, 4));

            RecordParser reader = reader(data, platform);
            assertEquals(-2, reader.readShort());
            assertEquals(70000, reader.readInt());
            assertEquals(-5L, reader.readLong());
            assertEquals(1.5f, reader.readFloat());
            assertEquals(-2.25, reader.readDouble());
            assertTrue(reader.readBoolean());
            // No bytes left means each read consumed exactly what its write produced, including
            // the boolean.
            assertEquals(false, reader.hasMore());
        }
    }

    @Test
    void writesAndReadsDatesTimesTimestampsAndText() throws Exception
    {
        ProtocolWriter2 writer = writer(null);
        writer.writeDate(DateTimeValue.parse("2026-12-12", "yyyy-MM-dd"));
        writer.writeTime(DateTimeValue.parse("12:25:11", "HH:mm:ss"));
        writer.writeTimestamp(Timestamp.valueOf("2026-12-12 12:25:11.123456"), 26);
        writer.writeAsciiString("abc");
        byte[] data = bytes(writer);
        // Fixed-width text of 10, 8 and 26 characters, 44 bytes in all; the time uses dots, and
        // the timestamp a dash between date and time.
        assertArrayEquals(("2026-12-12" + "12.25.11" + "2026-12-12-12.25.11.123456").getBytes(), java.util.Arrays.copyOf(data, 44));

        RecordParser reader = reader(data, null);
        assertEquals(Date.valueOf("2026-12-12"), reader.readDate(10, null));
        assertEquals(Time.valueOf("12:25:11"), reader.readTime(8, null));
        assertEquals(Timestamp.valueOf("2026-12-12 12:25:11.123456"), reader.readTimestamp(26, null));
        // The length prefix tells the reader how many bytes to take, so no width is passed.
        assertEquals("abc", reader.readLengthPrefixedString(null));
        // readTime also accepts the colon form, not only the dotted form the writer produces.
        assertEquals(Time.valueOf("12:25:11"), reader("12:25:11".getBytes(), null).readTime(8, null));
    }
}
