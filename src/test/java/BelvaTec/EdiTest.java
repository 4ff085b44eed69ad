/*
 * Converts XML descriptions of EDI interchanges to EDI text with EdiXmlWriter.toEdi and compares
 * the result with the expected string. The XML nests Meta envelopes for the interchange, the
 * functional group and the transaction set around Segments, whose elements hold one value per
 * component. The writer adds the closing trailer segments and fills in their counts.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EdiTest
{
    private static String values(String name, String... values)
    {
        // Each value gets its own value element, so several values in one element become
        // components of one data element.
        StringBuilder xml = new StringBuilder("<" + name + ">");
        for (String value : values)
            xml.append("<value>").append(value).append("</value>");
        return xml.append("</").append(name).append(">").toString();
    }

    @Test
    void buildsAnEdifactInterchangeFromItsXmlForm() throws Exception
    {
        // The UNA element supplies the delimiters: ':' between components, '+' between elements,
        // '?' as release character and an apostrophe ending each segment.
        String xml = "<Interchange><Meta><UNA>:+.? '</UNA><name>UNB</name>"
            + values("UNB01", "UNOA", "1") + values("UNB02", "SENDER") + values("UNB03", "RECEIVER")
            + values("UNB04", "200101", "1200") + values("UNB05", "1") + "</Meta>"
            + "<TransactionSet><_><Meta><name>UNH</name>" + values("UNH01", "1") + values("UNH02", "ORDERS", "D", "96A", "UN") + "</Meta>"
            + "<Segments><_><text>BGM</text>" + values("BGM01", "220") + values("BGM02", "O'NEIL+SONS") + "</_>"
            + "<_><comment>dates</comment><text>DTM</text><C507><name>C507</name>" + values("E2005", "137") + values("E2380", "20200101")
            + "</C507></_></Segments></_></TransactionSet></Interchange>";
        // The apostrophe and plus in O'NEIL+SONS are released with '?', the comment element is not
        // written, UNT counts the four segments from UNH to UNT, and UNZ reports one message.
        assertEquals("UNA:+.? 'UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+O?'NEIL?+SONS'DTM+137:20200101'UNT+4+1'UNZ+1+1'",
            EdiXmlWriter.toEdi(xml, new EdiTagNames()));
    }

    @Test
    void buildsAnX12InterchangeWithAGroupAndRepeatedValues() throws Exception
    {
        String xml = "<Interchange><Meta><name>ISA</name>" + values("ISA01", "00") + values("ISA02", "P")
            + "</Meta><FunctionalGroup><_><Meta><name>GS</name>" + values("GS01", "PO") + values("GS02", "S") + values("GS03", "R")
            + values("GS04", "20200101") + values("GS05", "1200") + values("GS06", "7") + "</Meta>"
            + "<TransactionSet><_><Meta><name>ST</name>" + values("ST01", "850") + values("ST02", "0001") + "</Meta>"
            + "<Segments><_><text>REF</text>" + values("REF01", "ZZ") + "<REF02><_><value>A</value></_><_><value>B</value></_></REF02></_>"
            + "</Segments></_></TransactionSet></_></FunctionalGroup></Interchange>";
        // X12 output uses '*', '^' and '~'; the two underscore children of REF02 become the
        // repetition A^B, SE counts ST, REF and SE as 3, and GE reports one set under group number
        // 7.
        assertEquals("ISA*00*P~GS*PO*S*R*20200101*1200*7~ST*850*0001~REF*ZZ*A^B~SE*3*0001~GE*1*7~IEA*1*~",
            EdiXmlWriter.toEdi(xml, new EdiTagNames()));
    }
}
