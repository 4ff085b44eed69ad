/*
 * Decodes length-prefixed entries from the inherited stream into record objects supplied by the
 * caller. Most read methods loop while hasMore() is true, reading an unsigned 16-bit length that
 * includes the four header bytes and then an unsigned 16-bit code point. A recognized code point's
 * payload is stored in the record, and any other entry goes to skipEntry, so each case must
 * consume its whole entry for the next header to line up. readCellRecord uses one-byte headers
 * instead and resolves ids through link entries. readChildren collects id/value pairs from one
 * entry and decodes values from a later one, so the order of entries matters.
 */
package BelvaTec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class RecordParser extends DdmStream {

    /**
     * Set by the constructor and read back only through getStartPos.
     */
    protected int startPos;

    /**
     * Set by the constructor; no method of this class reads it.
     */
    protected byte kind;

    /**
     * Set by the constructor and read back only through getEndPos.
     */
    protected int endPos;

    /**
     * The source and sink given to DdmStream are later passed by readChildren to the readers it
     * creates.
     */
    public RecordParser(InputSource source, MessageSink sink, int startPos, byte kind, int endPos) {
        super(source, sink);
        this.startPos = startPos;
        this.kind = kind;
        this.endPos = endPos;
    }

    public final int getStartPos() {
        return this.startPos;
    }

    public final int getEndPos() {
        return this.endPos;
    }

    public final void readNameRecord(NameRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 4423:
                    // The payload excludes the four header bytes, so an entry with length 10
                    // yields 6 bytes.
                    record.value4423 = this.readBytes(length - 4);
                    break;
                case 4446:
                    record.value4446 = this.readBytes(length - 4);
                    break;
                case 4461:
                    record.value4461 = this.readBytes(length - 4);
                    break;
                case 4442:
                    record.value4442 = this.readBytes(length - 4);
                    break;
                case 5124:
                    // Unlike the byte cases, readIntArray receives the full length, header bytes
                    // included.
                    record.value5124 = this.readIntArray(length);
                    break;
                default:
                    // The code point and the full length are both passed on, so the skip can cover
                    // the rest of the entry.
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    public final void readArrayRecord(ArrayRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 4514:
                    // The payload holds 16-bit values, so length 10 gives (10 - 4) / 2 = 3 shorts.
                    int count = (length - 4) / 2;
                    record.values4514 = new short[count];
                    for (int n = 0; n < count; ++n)
                        record.values4514[n] = this.readShort();
                    break;
                case 6409:
                    // The fixed-size cases read one short or byte and do not check the length
                    // field against it.
                    record.value6409 = this.readShort();
                    break;
                case 6410:
                    record.value6410 = this.readShort();
                    break;
                case 6414:
                    // readDescriptor receives the full length rather than the payload size.
                    record.value6414 = this.readDescriptor(length);
                    break;
                case 4516:
                    record.value4516 = this.readByte();
                    break;

                case 4572:
                    record.value4572 = this.readBytes(length - 4);
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    /**
     * Fills a ColumnDescriptor with a kind byte, a scale short, a decoded name and a big-endian
     * length.
     */
    public final void readTextRecord(ColumnDescriptor record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 4516:
                    record.kind = this.readByte();
                    break;
                case 4425:
                    record.scale = this.readShort();
                    break;
                case 4572:
                    // The payload is read and dropped only to move the stream past this entry.
                    this.readBytes(length - 4);
                    break;
                case 4435:
                    record.name = StringUtil.decodeText(this.readBytes(length - 4));
                    break;
                case 4532:
                    record.length = this.readIntBE();
                    break;
                case 7173:
                    // The array is read and discarded to keep the stream aligned.
                    this.readIntArray(length);
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }

    }

    public final void readFontRecord(FontRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 8501:
                    record.value8501 = this.readBytes(length - 4);
                    break;
                case 47:
                    record.value47 = this.readBytes(length - 4);
                    break;
                case 4398:
                    record.value4398 = this.readBytes(length - 4);
                    break;
                case 8492:
                    record.value8492 = this.readByte();
                    break;
                case 53:
                    // readShortIntArray receives the full entry length.
                    record.value53 = this.readShortIntArray(length);
                    break;
                case 8485:
                    record.value8485 = this.readShort();
                    break;
                case 4425:
                    record.value4425 = this.readShort();
                    break;
                case 8451:
                    record.value8451 = this.readBytes(length - 4);
                    break;
                case 4584:
                    // A two-byte tag follows the value inside the same entry, so the value is
                    // length - 6 bytes. Length 12 gives 6 value bytes and then the tag.
                    record.value4584 = this.readBytes(length - 4 - 2);
                    record.tag4584 = (short) this.readUnsignedShort();
                    break;
                case 4512:
                    record.value4512 = this.readBytes(length - 4);
                    break;
                case 6418:
                    // A two-byte code comes before the payload, which leaves length - 6 bytes for
                    // the value.
                    record.code6418 = (short) this.readUnsignedShort();
                    record.value6418 = this.readBytes(length - 6);
                    break;
                case 4585:
                    // The first 17 payload bytes go to the head and the remaining length - 21
                    // bytes to the tail. Length 30 gives 17 and 9, which together make the 26-byte
                    // payload.
                    record.head4585 = this.readBytes(17);
                    record.tail4585 = this.readBytes(length - 21);
                    break;
                case 4435:
                    record.value4435 = this.readBytes(length - 4);
                    break;

                default:
                    this.skipEntry(codePoint, length);
                    break;
            }


        }
    }

    /**
     * Most code points here carry a single byte. 8539 carries a big-endian long, 4425 and 8450
     * carry shorts, and 4435 keeps raw bytes.
     */
    public final void readMetricsRecord(MetricsRecord record) throws IOException {

        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 4425:
                    record.value4425 = this.readShort();
                    break;
                case 4435:
                    record.value4435 = this.readBytes(length - 4);
                    break;
                case 8521:
                    record.value8521 = this.readByte();
                    break;
                case 8522:
                    record.value8522 = this.readByte();
                    break;
                case 8523:
                    record.value8523 = this.readByte();
                    break;
                case 8535:
                    record.value8535 = this.readByte();
                    break;
                case 8499:
                    record.value8499 = this.readByte();
                    break;
                case 8543:
                    record.value8543 = this.readByte();
                    break;
                case 8528:
                    record.value8528 = this.readByte();
                    break;
                case 8479:
                    record.value8479 = this.readByte();
                    break;
                case 8539:
                    record.value8539 = this.readLongBE();
                    break;
                case 8450:
                    record.value8450 = this.readShort();
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    /**
     * 8464 is decoded to text, while 4435 is kept as raw bytes.
     */
    public final void readStringRecord(StringRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {

                case 8464:
                    record.value8464 = StringUtil.decodeText(this.readBytes(length - 4));
                    break;
                case 4435:
                    record.value4435 = this.readBytes(length - 4);
                    break;
                case 4425:
                    record.value4425 = this.readShort();
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    public final void readDataRecord(DnsRecordSet record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 8505:
                    // readRecords receives the full entry length.
                    record.records = this.readRecords(length);
                    break;
                case 4425:
                    record.recordType = this.readShort();
                    break;
                case 4435:
                    record.label = StringUtil.decodeText(this.readBytes(length - 4));
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }

    }

    /**
     * This method has no entry loop. It reads a border at the given level, then a short that
     * serves as both the type and the row count, then that many rows. A negative short makes the
     * array allocation throw NegativeArraySizeException.
     */
    public final void readTableRecord(ElementData record, DialectOptions options, int level) throws IOException {
        record.header = this.readBorder(level);
        record.type = this.readShort();
        record.items = new RecordHeader[record.type];
        for (int c = 0; c < record.items.length; ++c)
            record.items[c] = this.readRow(options, level);

    }

    public final void readListRecord(ListRecord record, DialectOptions options, int level) throws IOException {
        // The fields are read in a fixed order: header count, border, row count, then the rows.
        // Each row uses the same options and level.
        record.count = this.readHeader();
        record.name = this.readBorder(level);
        record.headerCount = this.readShort();
        record.headers = new RecordHeader[record.headerCount];
        for (int m = 0; m < record.headers.length; ++m)
            record.headers[m] = this.readRow(options, level);

    }

    public final void readCountRecord(CountRecord record) throws IOException {
        // Only the header is read, and no entries are consumed.
        record.count = this.readHeader();
    }

    /**
     * Two code points are decoded to text here, unlike readStringRecord, which keeps 4435 as raw
     * bytes.
     */
    public final void readPairRecord(PairRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {

                case 4425:
                    record.value4425 = this.readShort();
                    break;
                case 4435:
                    record.value4435 = StringUtil.decodeText(this.readBytes(length - 4));
                    break;

                case 8464:
                    record.value8464 = StringUtil.decodeText(this.readBytes(length - 4));
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    public final void readLinkRecord(ConnectionInfo record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {

                case 4425:
                    record.code = this.readShort();
                    break;
                case 4435:
                    record.value = StringUtil.decodeText(this.readBytes(length - 4));
                    break;

                case 4426:
                    // Code point 4426 is read as a single byte, while 4425 is read as a short.
                    record.kind = this.readByte();
                    break;

                case 8464:
                    record.name = StringUtil.decodeText(this.readBytes(length - 4));
                    break;

                case 12:
                    // The payload of code point 12 is read and dropped to keep the stream aligned.
                    this.readBytes(length - 4);
                    break;

                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    /**
     * Has the same layout and handling as readPairRecord and fills RefRecord's fields.
     */
    public final void readRefRecord(RefRecord record) throws IOException {
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            int codePoint = this.readUnsignedShort();
            switch (codePoint) {

                case 4425:
                    record.value4425 = this.readShort();
                    break;
                case 4435:
                    record.value4435 = StringUtil.decodeText(this.readBytes(length - 4));
                    break;

                case 8464:
                    record.value8464 = StringUtil.decodeText(this.readBytes(length - 4));
                    break;
                default:
                    this.skipEntry(codePoint, length);
                    break;
            }

        }
    }

    private LinkEntry readLinkEntry() throws IOException {
        // The first byte is skipped. Then come the resolved id, a length and a marker byte.
        this.readUnsignedByte();

        final int resolvedId = this.readUnsignedByte();
        final int length = this.readUnsignedByte();
        // Only entries whose marker is 112 produce a LinkEntry, which consumes 10 more bytes. Any
        // other entry has its remaining length - 2 bytes read and dropped, and returns null so the
        // caller ignores it.
        if (this.readUnsignedByte() == 112) {
            int referenceId = this.readUnsignedByte();
            this.readUnsignedByte();
            this.readUnsignedShort();
            int attribute = this.readUnsignedShort();
            this.readUnsignedByte();
            this.readUnsignedByte();
            this.readUnsignedShort();
            return new LinkEntry(resolvedId, referenceId, attribute);
        } else {
            this.readBytes(length - 2);
            return null;
        }
    }

    /**
     * Entries here have a one-byte length and a one-byte type, not the two 16-bit fields used
     * elsewhere. ids, values and attributes are parallel lists indexed alike.
     */
    public final void readCellRecord(CellRecord record) throws IOException {
        ArrayList ids = new ArrayList();
        ArrayList values = new ArrayList();
        ArrayList links = new ArrayList();
        ArrayList attributes = new ArrayList();
        while (this.hasMore()) {
            int length = this.readUnsignedByte();
            switch (this.readUnsignedByte()) {
                case 127:
                case 118: {
                    this.readUnsignedByte();
                    // After a skipped byte, the entry holds three-byte id/value triplets. Length 9
                    // runs the loop at offsets 3 and 6, which gives two pairs.
                    for (int offset = 3; offset < length; offset += 3) {
                        final int id = this.readUnsignedByte();
                        final int value = this.readUnsignedShort();
                        ids.add(id);
                        values.add(value);
                    }
                    break;
                }
                case 120: {
                    this.readUnsignedShort();
                    switch (this.readUnsignedByte()) {
                        case 1: {
                            final LinkEntry entry = this.readLinkEntry();
                            if (entry != null) {
                                links.add(entry);
                            }
                            break;
                        }
                        default: {
                            // Five bytes (length, type, short, subtype) have already been read, so
                            // length - 5 bytes remain.
                            this.readBytes(length - 5);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    // Two header bytes have been read, so the rest of the entry is length - 2
                    // bytes.
                    this.readBytes(length - 2);
                    break;
                }
            }
        }
        // Replace ids that have a link entry and collect the linked attribute
        for (int index = 0; index < ids.size(); ++index) {
            int id = (int) ids.get(index);
            int attribute = 0;
            // The first link whose referenceId matches wins. Id 5 with a link of resolvedId 9,
            // referenceId 5 and attribute 2 becomes 9 with attribute 2. Ids with no match keep
            // their value and get attribute 0.
            for (int c = 0; c < links.size(); ++c) {
                LinkEntry entry;
                if ((entry = (LinkEntry) links.get(c)).referenceId == id) {
                    id = entry.resolvedId;
                    attribute = entry.attribute;
                    break;
                }
            }
            attributes.add(attribute);
            ids.set(index, (int) id);
        }
        record.ids = ids;
        record.values = values;
        record.attributes = attributes;
    }

    /**
     * Returns one decoded value per id/value pair collected so far. If a 5242 entry comes before
     * any 16 entry, it yields no results, and with no 5242 entry the array is empty.
     */
    public final Object[] readChildren(final LinkedList<RecordParser> parsers) throws IOException {
        ArrayList ids = new ArrayList();
        ArrayList values = new ArrayList();
        ArrayList results = new ArrayList();
        while (this.hasMore()) {
            int length = this.readUnsignedShort();
            final int codePoint = this.readUnsignedShort();
            switch (codePoint) {
                case 16: {
                    // Starts at 4 to count the entry header that has already been read.
                    int offset = 4;
                    while (offset < length) {
                        final int tripletLength = this.readUnsignedByte();
                        final int tripletType = this.readUnsignedShort();
                        // Each triplet begins with a one-byte length and a two-byte type, which
                        // together make the 3 bytes counted here.
                        offset += 3;
                        // Only triplets of these two types carry id/value pairs; the rest of any
                        // other triplet is skipped.
                        if (tripletType == 30416 || tripletType == 32512) {
                            int position = 3;
                            while (position < tripletLength) {
                                final int id = this.readUnsignedByte();
                                final int value = this.readUnsignedShort();
                                ids.add(id);
                                values.add(value);
                                // A triplet of length 9 yields pairs at positions 3 and 6, which
                                // advances offset by 6 more.
                                position += 3;
                                offset += 3;
                            }
                        } else {
                            this.skipBytes(tripletLength - 3);
                            offset += tripletLength - 3;
                        }
                    }
                    break;
                }
                case 5242: {
                    // Resolves an extended length before the payload is copied.
                    length = this.readDdmLength(length);
                    final BinaryValueReader reader = new BinaryValueReader(this.inputSource, this.messageSink, 0, (byte) 3, 5242);
                    // The copy size excludes the four-byte entry header.
                    this.copyInto(reader, length - 4);
                    reader.readHeader();
                    // A first byte above 127 after the header adds one null per collected pair and
                    // skips column decoding.
                    if (reader.readUnsignedByte() > 127) {
                        for (int p = 0; p < ids.size(); ++p) {
                            results.add(null);
                        }
                        break;
                    }
                    // Builds one ColumnReader per pair, all sharing a ParserChain over the given
                    // parsers. Every column is decoded before any value is read, and the results
                    // keep the order of the pairs.
                    final ColumnReader[] columns = new ColumnReader[ids.size()];
                    final ParserChain chain = new ParserChain(parsers);
                    for (int index = 0; index < ids.size(); ++index) {
                        final int id = (Integer) ids.get(index);
                        final int value = (Integer) values.get(index);
                        columns[index] = new ColumnReader(this.inputSource, this.messageSink, chain, id, value, 0);
                    }
                    for (ColumnReader column : columns) {
                        reader.decode(column);
                    }
                    for (ColumnReader column : columns) {
                        final Object result = column.readValue();
                        results.add(result);
                    }
                    break;
                }
                default: {
                    this.skipEntry(codePoint, length);
                    break;
                }
            }
        }
        return results.toArray(new Object[0]);
    }

    /**
     * Lengths above 32767 have the high bit set and carry the real size in a following field of
     * (low bits - 4) bytes; e.g. 0x8008 reads a four-byte length, plus 4 for the header.
     */
    private int readDdmLength(int length) throws IOException {
        if (length <= 32767) {
            return length;
        }
        // Extended length: the low bits give the size of the following length field
        switch (length & 0x7FFF) {
            case 6: {
                // Low bits 6 mean a two-byte length field follows. Reading 0x0100 gives 256 + 4 =
                // 260.
                return this.readUnsignedShort() + 4;
            }
            case 8: {
                return this.readIntBE() + 4;
            }
            default: {
                // Any other field size is rejected with an IOException.
                throw new IOException("un supported ddm length.");
            }
        }
    }


}
