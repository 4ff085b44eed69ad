/*
 * Covers the query and error paths above the framing layer. A PackageSectionProvider, configured
 * through the shared ConnectionSettings and set to SQLAM level 7, backs a DdmResultSet built from
 * a described reply, a row descriptor and row data, and the cursor is stepped through its single
 * row. An error SQLCA is turned into message text by DrdaUtils.reportDdmError and into a
 * DataContextException by checkSqlca. A logon whose security check reply carries a severity code
 * is refused by DrdaAuthenticator.complete.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static BelvaTec.DrdaTestSupport.reply;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.jupiter.api.Test;

class DrdaResultsTest
{
    /**
     * Shared by connection() and the last test, which changes authMechanism before calling
     * connection(), so settings must be set before the provider is created.
     */
    private final ConnectionSettings settings = new ConnectionSettings();

    private PackageSectionProvider connection()
    {
        settings.database = "testdb";
        settings.serverVersion = new DialectOptions(1);
        PackageSectionProvider connection = new PackageSectionProvider(new SessionContext(null, null), settings, new InputSource());
        // The SQLAM level is set by hand because no attribute exchange with a server runs here.
        connection.getSessionState().sqlamLevel = 7;
        return connection;
    }

    private static String column(String precision, String scale, String length, String sqlType, String ccsid)
    {
        // One descriptor entry: precision, scale, six zero bytes, length, SQL type and CCSID, then
        // eight zero bytes and a closing ff.
        return precision + scale + "000000000000" + length + sqlType + ccsid + "0000000000000000" + "ff";
    }

    @Test
    void readsTheRowsOfAQueryReplyThroughTheCursor() throws Exception
    {
        PackageSectionProvider connection = connection();
        // SQLDARD: no SQLCA, no SQLDHGRP, then INTEGER, VARCHAR, DECIMAL(5,2), DATE and a
        // nullable VARCHAR.
        RecordParser sqldard = reply(0x2411, "ff" + "ff" + "0005" + column("000a", "0000", "0004", "01f0", "0000")
                + column("0000", "0000", "0001", "01c0", "04b8") + column("0005", "0002", "0503", "01e4", "0000")
                + column("0000", "0000", "000a", "0180", "04b8") + column("0000", "0000", "000a", "01c1", "04b8"));
        // QRYDSC and QRYDTA as a DRDA server sends them: one row, then the SQLCODE 100 row.
        RecordParser qrydsc = reply(0x241A, "1276d00200043e00010e050220000a33000a0971e0540001d000010671f0e00000");
        // Row data is held in a BinaryValueReader that the cursor pulls from; append with true
        // marks it as complete.
        BinaryValueReader qrydta = new BinaryValueReader(new InputSource(), new DrdaTestSupport.Sink(), 1, (byte) 2, 0x241B);
        byte[] rows = hex("ff000000000100016100250c323032362d31322d3132ff"
                + "000000006430323030304353533130313630000000000000000001000000000000000000000000000000002020202020202020202020000000000000ffff");
        qrydta.append(rows, 0, rows.length, true);

        DdmResultSet cursor = new DdmResultSet(new SessionContext(null, null), connection, connection.createSection(256), new MetricsRecord(),
                sqldard, qrydsc, qrydta, null);

        // Metadata indexes start at 0: column 2 is the DECIMAL, type 3 in java.sql.Types, and
        // column 4 reports its CCSID 0x04b8 as the decimal text 1208.
        assertEquals(3, cursor.getMetaData()[2].getSqlType());
        assertEquals("1208", cursor.getMetaData()[4].getProperty("CCSID"));
        assertTrue(cursor.next());
        // getObject is also 0-based, and the DECIMAL(5,2) value read from the row is 2.50.
        assertArrayEquals(new Object[] {1, "a", new BigDecimal("2.50"), Date.valueOf("2026-12-12"), null},
                new Object[] {cursor.getObject(0), cursor.getObject(1), cursor.getObject(2), cursor.getObject(3), cursor.getObject(4)});
        // 12 is java.sql.Types.VARCHAR, so the decimal comes back as the string 2.50.
        assertEquals("2.50", cursor.getValue(2, 12));
        // The second row carries SQLCODE 100, so next reports no further row rather than yielding
        // one.
        assertFalse(cursor.next());
    }

    @Test
    void turnsAnErrorSqlcaIntoTheDriversExceptionWithItsStateText() throws Exception
    {
        String sqlcard = "00" + "ffffff34" + "3432373034" + "53514c4e51314643" + "00" + "000000000000000000000000000000000000000000000000"
                + "2020202020202020202020" + "0000" + "0002" + "5431" + "0000" + "ff";
        StringBuilder errors = new StringBuilder();
        // The error text joins the SQLSTATE class description with the SQLCODE, SQLSTATE,
        // procedure name and message token, and ends in a newline.
        DrdaUtils.reportDdmError(reply(0x2408, sqlcard), new DrdaTestSupport.Sink(), errors);
        assertEquals("ERROR:Syntax Error or Access Rule Violation.The SQL CODE is -204, SQL STATE is 42704, SQL ERROR PROC is SQLNQ1FC, MSG is :T1.\n",
                errors.toString());

        CountRecord record = new CountRecord();
        reply(0x2408, sqlcard).readCountRecord(record);
        // checkSqlca throws for this negative SQLCODE with the same message text.
        DataContextException failure = assertThrows(DataContextException.class, () -> DrdaUtils.checkSqlca(record.count, new DrdaTestSupport.Sink()));
        assertTrue(failure.getMessage().startsWith("ERROR:Syntax Error or Access Rule Violation.The SQL CODE is -204"));
    }

    @Test
    void refusesTheLogonThatTheSecurityCheckReplyRejects() throws Exception
    {
        // A one-element array so the lambda can change it; starting at 1 gives the logon requests
        // correlators 2 and 3, which match the replies fed below.
        int[] requests = {1};
        ChannelDemux demux = new ChannelDemux();
        PacketWriter writer = new PacketWriter(new InputSource(), new InputSource(), new DrdaTestSupport.Sink(), () -> ++requests[0], demux);
        DrdaAuthenticator logon = new DrdaAuthenticator("testdb", "app", "wrong");
        writer.startBlocks();
        logon.execute(writer, null, null, new DrdaTestSupport.Sink());

        StreamReaderQueue queue = new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink());
        demux.register(2, queue);
        // ACCSECRD {SECMEC 3} under 2; SECCHKRM {SVRCOD 8, SECCHKCD 0x0F} under 3.
        byte[] replies = hex("0010d0420002000a14ac000611a20003" + "0015d0020003000f1219000611490008000511a40f");
        demux.feed(replies, 0, replies.length);

        // complete reads ACCSECRD and then SECCHKRM from the queue, and the severity code 8 in
        // SECCHKRM makes it throw.
        DataContextException failure = assertThrows(DataContextException.class, () -> logon.complete(queue, new DrdaTestSupport.Sink()));
        assertEquals("ERROR:Error Severity Code.", failure.getMessage());

        // An unknown mechanism is rejected when the response handler is created, not when the
        // setting is assigned.
        assertEquals("Invalid auth method: FOO", assertThrows(DriverException.class, () -> {
            settings.authMechanism = "FOO";
            connection().createResponseHandler();
        }).getMessage());
    }
}
