/*
 * Drives PacketWriter through its block calls and compares the bytes it sends with frames built by
 * small hex helpers. Each request follows one order: startBlocks, then startBlock and addChunk for
 * each DSS, clearContinueFlag to close that DSS, clearEndFlag to close the chain, and finally
 * write or writeWithHeader into a ByteArrayOutputStream. Correlators come from the supplier passed
 * to the constructor, which pre-increments the requests field, so the value of requests before the
 * first block decides every correlator that follows.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DrdaRequestWriterTest
{
    /**
     * Backs the correlator supplier; starting from 0 the first block gets 1, starting from 1 it
     * gets 2.
     */
    private int requests;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final ChannelDemux demux = new ChannelDemux();
    private final PacketWriter writer = new PacketWriter(new InputSource(), new InputSource(), new DrdaTestSupport.Sink(),
            () -> ++requests, demux);

    private static String ddm(int codePoint, String payload)
    {
        // The DDM length counts its own four header bytes plus the payload, which is half the hex
        // digits: a three-character text (six hex digits) gives length 7.
        return String.format("%04x%04x", payload.length() / 2 + 4, codePoint) + payload;
    }

    private static String text(String value)
    {
        // Text parameters are expected as plain ASCII bytes in these frames.
        return DrdaTestSupport.hex(value.getBytes(StandardCharsets.US_ASCII));
    }

    private static String dss(int format, int correlator, String ddm)
    {
        // The DSS length includes its six header bytes, followed by the d0 byte, the format byte
        // and the two-byte correlator.
        return String.format("%04xd0%02x%04x", ddm.length() / 2 + 6, format, correlator) + ddm;
    }

    /**
     * The database name is padded with spaces to 18 characters, which is how the writer emits
     * TESTDB.
     */
    private static final String RDBNAM = ddm(0x2110, text("TESTDB            "));

    @Test
    void writesExcsatAsOneRequest() throws Exception
    {
        writer.startBlocks();
        // startBlock returns the correlator taken from the supplier, 1 here because requests
        // starts at 0.
        int id = writer.startBlock();
        writer.addChunk((byte) 1, 0x1041).writeOptions();
        writer.clearContinueFlag();
        writer.clearEndFlag();
        writer.writeWithHeader(sent::write, new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink()));

        assertEquals(1, id);
        // A single request carries format 0x01, while the next test shows 0x41 on blocks that
        // another block follows in the chain.
        assertEquals(dss(0x01, 1, ddm(0x1041, ddm(0x115E, text("JDBC DRDA")) + ddm(0x1147, text("JVM"))
                + ddm(0x116D, text("localhost")) + ddm(0x115A, text("JDR01000"))
                + ddm(0x1404, "24070008" + "14030007" + "14740005" + "240f0007" + "14400007" + "1c0804b8"))),
                hex(sent.toByteArray()));
    }

    @Test
    void chainsAccsecSecchkAndAccrdbUnderTheirOwnCorrelators() throws Exception
    {
        // Starting at 1 gives the three blocks correlators 2, 3 and 4.
        requests = 1;
        writer.startBlocks();
        writer.startBlock();
        SecurityRequest security = new SecurityRequest();
        security.mechanism = 3;
        security.databaseName = "TESTDB";
        writer.addChunk((byte) 1, 0x106D).writeColumnDescriptor(security);
        writer.clearContinueFlag();
        writer.startBlock();
        writer.addChunk((byte) 1, 0x106E).writeTableRef("TESTDB", "app", "secret");
        writer.clearContinueFlag();
        writer.startBlock();
        // Even with a null second argument the writer emits the further parameters listed in the
        // expected last frame.
        writer.addChunk((byte) 1, 0x2001).writeSetting("TESTDB", null);
        writer.clearContinueFlag();
        writer.clearEndFlag();
        writer.write(sent::write, new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink()));

        // Only the final DSS uses format 0x01; the two before it use 0x41, and each carries its
        // own correlator.
        assertEquals(dss(0x41, 2, ddm(0x106D, ddm(0x11A2, "0003") + RDBNAM))
                + dss(0x41, 3, ddm(0x106E, ddm(0x11A2, "0003") + RDBNAM + ddm(0x11A0, text("app")) + ddm(0x11A1, text("secret"))))
                + dss(0x01, 4, ddm(0x2001, RDBNAM + ddm(0x210F, "2407") + ddm(0x112E, text("JDR01000"))
                        + ddm(0x002F, text("QTDSQLASC"))
                        + ddm(0x0035, ddm(0x119C, "04b8") + ddm(0x119D, "04b0") + ddm(0x119E, "04b8") + ddm(0x1913, "04b8")))),
                hex(sent.toByteArray()));
    }

    @Test
    void splitsALargeObjectIntoContinuedSegments() throws Exception
    {
        writer.startBlocks();
        writer.startBlock();
        WriteBuffer buffer = writer.addChunk((byte) 3, 0x146C);
        // 40000 bytes of payload do not fit in one DSS, so the writer has to split them into
        // segments.
        buffer.writeBytes(new byte[40000]);
        writer.clearContinueFlag();
        writer.clearEndFlag();
        writer.write(sent::write, new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink()));

        byte[] out = sent.toByteArray();
        // 6-byte DSS header, 8-byte extended DDM header, then two-byte continuation headers.
        assertEquals(6 + 8 + 40000 + 2, out.length);
        // The ffff DSS length marks a segment that continues, and DDM length 0x8008 announces a
        // four-byte length after the code point: 0x9c40 is 40000.
        assertEquals("ffffd0030001" + "8008146c" + "00009c40", hex(java.util.Arrays.copyOf(out, 14)));
        // The continuation header counts itself: 7247 remaining bytes plus 2 gives 7249, which is
        // 0x1c51.
        assertEquals("1c51", hex(java.util.Arrays.copyOfRange(out, 32767, 32769)));
    }
}
