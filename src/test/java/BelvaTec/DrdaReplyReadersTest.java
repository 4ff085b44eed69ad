/*
 * Builds complete reply objects from hex payloads through DrdaTestSupport.reply and checks what
 * RecordParser decodes from them. It covers the SQLCA of an SQLCARD mapped onto a FileHeader, the
 * output row of an SQLDTARD decoded into Java values by its own descriptor, and packed and zoned
 * decimals whose precision and scale are packed into one int.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.reply;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class DrdaReplyReadersTest
{
    @Test
    void readsTheSqlcaOfAnSqlcard() throws Exception
    {
        RecordParser sqlcard = reply(0x2408, "00" + "ffffff34" + "3432373034" + "53514c4e51314643"
                + "00" + "00000000" + "00000000" + "00000003" + "00000000" + "00000000" + "00000000"
                + "2020202020202020202020" + "0006" + "544553544442" + "0002" + "5431" + "0000"
                + "ff");
        CountRecord record = new CountRecord();
        sqlcard.readCountRecord(record);
        FileHeader sqlca = record.count;
        // The FileHeader fields carry SQLCA parts: format holds the SQLCODE -204, magic the
        // SQLSTATE and created the procedure name, while names holds the error counts, database
        // name and message token.
        assertEquals(-204, sqlca.format);
        assertEquals("42704", sqlca.magic);
        assertEquals("SQLNQ1FC", sqlca.created);
        assertEquals(3, sqlca.names.counts[2]);
        assertEquals("TESTDB", sqlca.names.name);
        assertEquals("T1", sqlca.names.value);
        assertNull(sqlca.sections);
    }

    @Test
    void decodesEachOutputValueOfAnSqldtard() throws Exception
    {
        // FDODSC: one 0x76D0 triplet with INTEGER, VARCHAR, DECIMAL(5,2), DATE and VARCHAR, all
        // nullable; an RLO triplet (0x71) follows and is skipped. FDODTA: null SQLCA, group
        // indicator, then the values.
        RecordParser sqldtard = reply(0x2413, "001c" + "0010" + "1276d0" + "030004" + "337fff" + "0f0502"
                + "21000a" + "337fff" + "0671e0" + "540001"
                + "001f" + "147a" + "ff" + "00" + "0000000001" + "00" + "0001" + "61" + "00" + "01234d"
                + "00" + "323032362d31322d3132" + "ff");
        // readChildren reads the FDODSC descriptor first and then decodes each FDODTA value in the
        // column order it describes, giving null for a nullable column marked null.
        Object[] values = sqldtard.readChildren(new LinkedList<RecordParser>());
        // The DECIMAL(5,2) value comes from packed bytes and the DATE from its text form, yielding
        // BigDecimal and java.sql.Date.
        assertArrayEquals(new Object[] {1, "a", new BigDecimal("-12.34"), Date.valueOf("2026-12-12"), null}, values);
    }

    @Test
    void decodesPackedAndZonedDecimals() throws Exception
    {
        // The int packs precision in the high byte and scale in the low byte: (5 << 8) | 2 is
        // 0x0502, precision 5, scale 2, so five digits become -12.34.
        assertEquals(new BigDecimal("-12.34"), reply(0, "01234d").readPackedDecimal((5 << 8) | 2));
        assertEquals(new BigDecimal("123.45"), reply(0, "12345c").readPackedDecimal((5 << 8) | 2));
        // The trailing variant reads zoned digits with the sign in the last byte; precision 2 and
        // scale 1 turn two digits into -1.5.
        assertEquals(new BigDecimal("-1.5"), reply(0, "f1d5").readPackedDecimalTrailing((2 << 8) | 1));
    }
}
