/*
 * Decodes a nested record structure from the DrdaDataReader stream, one field at a time in a fixed
 * order. Optional records return null when their indicator is high. readRow, readItem and
 * readEntry have no guard and always build a record. The int argument (inclusiveEnd or i) selects
 * the layout, and at 10 or above more fields are read. Every read advances the stream, so changing
 * the order or number of reads in any method shifts every field after it.
 */
package BelvaTec;

import java.io.IOException;

public class RecordReader extends DrdaDataReader {
    public RecordReader(InputSource inputSource, MessageSink messageSink) {
        super(inputSource, messageSink);
    }

    // A null indicator above 0x7f marks an absent record
    public final FileHeader readHeader() throws IOException {
        // Every optional record begins with a null indicator; a value above 0x7f means no record
        // follows, so null is returned. The indicator is consumed either way.
        if (peekNullIndicator() > 0x7f)
            return null;
        FileHeader fileHeader = new FileHeader();
        // The header is read in this order: format, two readStringDefault strings, then the
        // optional names and section records.
        fileHeader.format = readInt();
        fileHeader.magic = readStringDefault(5);
        fileHeader.created = readStringDefault(8);
        fileHeader.names = readNames();
        fileHeader.sections = readSection();
        return fileHeader;
    }

    public final RecordHeader readRow(DialectOptions dialectOptions, int inclusiveEnd) throws IOException {
        RecordHeader recordHeader = new RecordHeader();
        // A row has no null guard, so its fixed fields are always read and only its body column
        // may be absent.
        recordHeader.type = readShort();
        recordHeader.version = readShort();
        recordHeader.offset = readLong();
        recordHeader.count = readShort();
        recordHeader.size = readSize();
        recordHeader.checksum = readLong();
        recordHeader.body = readColumn(dialectOptions, inclusiveEnd);
        return recordHeader;
    }

    public final ColumnRecord readColumn(DialectOptions dialectOptions, int inclusiveEnd) throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        ColumnRecord columnRecord = new ColumnRecord();
        columnRecord.id = readShort();
        // The dialect options decide whether 2 pad bytes follow the id and whether 1 pad byte ends
        // the column; both are skipped without being stored.
        if (dialectOptions.hasLeadingPad()) {
            skipBytes(2);
        }
        columnRecord.name = readTypedString();
        columnRecord.alias = readTypedString();
        columnRecord.description = readTypedString();
        // Panel and style receive the same inclusiveEnd, so both switch layout together for one
        // column.
        columnRecord.panel = readPanel(inclusiveEnd);
        columnRecord.style = readStyle(inclusiveEnd);
        if (dialectOptions.hasTrailingPad()) {
            skipBytes(1);
        }
        return columnRecord;
    }

    public final StyleRecord readStyle(int inclusiveEnd) throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        StyleRecord styleRecord = new StyleRecord();
        styleRecord.styleId = readShort();
        styleRecord.fontId = readShort();
        styleRecord.fillId = readShort();
        styleRecord.borderId = readShort();
        // With inclusiveEnd at 10 or more, numFmtId and flags are read and font is the short
        // varchar. Below 10, those two fields are not read, underline comes first as the short
        // varchar, and the typed strings move to font through italic.
        if (inclusiveEnd >= 10) {
            styleRecord.numFmtId = readShort();
            styleRecord.flags = readShort();
            styleRecord.font = readShortVarchar();
            styleRecord.color = readTypedString();
            styleRecord.size = readTypedString();
            styleRecord.bold = readTypedString();
            styleRecord.italic = readTypedString();
            styleRecord.underline = readTypedString();
        } else {
            styleRecord.underline = readShortVarchar();
            styleRecord.font = readTypedString();
            styleRecord.color = readTypedString();
            styleRecord.size = readTypedString();
            styleRecord.bold = readTypedString();
            styleRecord.italic = readTypedString();
        }
        return styleRecord;
    }

    public final PanelRecord readPanel(int inclusiveEnd) throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        PanelRecord panelRecord = new PanelRecord();
        panelRecord.id = readInt();
        panelRecord.name = readShortVarchar();
        panelRecord.left = readTypedString();
        panelRecord.top = readTypedString();
        // right is read only when inclusiveEnd is at least 10. A value of 9 ends the panel after
        // top and leaves right unset.
        if (inclusiveEnd >= 10) {
            panelRecord.right = readTypedString();
        }
        return panelRecord;
    }

    public final BorderRecord readBorder(int i) throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        BorderRecord borderRecord = new BorderRecord();
        borderRecord.borderId = readShort();
        borderRecord.left = readShort();
        borderRecord.right = readShort();
        borderRecord.top = readShort();
        borderRecord.bottom = readShort();
        borderRecord.diagonal = readShort();
        borderRecord.flags = readShort();
        borderRecord.style = readShortVarchar();
        borderRecord.color = readTypedString();
        // The parameter i plays the same role as inclusiveEnd elsewhere: extra is read only at 10
        // or above.
        if (i >= 10) {
            borderRecord.extra = readTypedString();
        }
        return borderRecord;
    }

    public final NameRecord readNames() throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        NameRecord nameRecord = new NameRecord();
        // A names record always carries 6 ints followed by 11 strings, each read with
        // readStringDefault(1).
        int[] iArr = new int[6];
        for (int i = 0; i < iArr.length; i++) {
            iArr[i] = readInt();
        }
        nameRecord.counts = iArr;
        String[] strArr = new String[11];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = readStringDefault(1);
        }
        nameRecord.labels = strArr;
        // name is trimmed with String.trim, and in value every char 65533 is replaced by a comma.
        nameRecord.name = readShortVarchar().trim();
        nameRecord.value = readTypedString();
        nameRecord.value = nameRecord.value.replace((char) 65533, (char) 44);
        return nameRecord;
    }

    public final SectionRecord readSection() throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        SectionRecord sectionRecord = new SectionRecord();
        sectionRecord.properties = readProperties();
        // Each array is optional. Its indicator is checked, then a short count sizes it: 0 gives
        // an empty array and a negative count throws NegativeArraySizeException. When the array is
        // absent, the field is left unassigned.
        if (peekNullIndicator() <= 0x7f) {
            sectionRecord.items = new ConnectionMetadata[readShort()];
            for (int i = 0; i < sectionRecord.items.length; i++) {
                sectionRecord.items[i] = readItem();
            }
        }
        if (peekNullIndicator() <= 0x7f) {
            sectionRecord.entries = new EntryRecord[readShort()];
            for (int i = 0; i < sectionRecord.entries.length; i++) {
                sectionRecord.entries[i] = readEntry();
            }
        }
        return sectionRecord;
    }

    public final PropertyRecord readProperties() throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        PropertyRecord propertyRecord = new PropertyRecord();
        // Seven ints, three longs and eight readStringDefault(1) strings, in this exact order.
        propertyRecord.type = readInt();
        propertyRecord.flags = readInt();
        propertyRecord.id = readInt();
        propertyRecord.parent = readInt();
        propertyRecord.index = readInt();
        propertyRecord.count = readInt();
        propertyRecord.size = readInt();
        propertyRecord.x = readLong();
        propertyRecord.y = readLong();
        propertyRecord.z = readLong();
        propertyRecord.kind = readStringDefault(1);
        propertyRecord.mode = readStringDefault(1);
        propertyRecord.state = readStringDefault(1);
        propertyRecord.status = readStringDefault(1);
        propertyRecord.scope = readStringDefault(1);
        propertyRecord.access = readStringDefault(1);
        propertyRecord.visibility = readStringDefault(1);
        propertyRecord.category = readStringDefault(1);
        return propertyRecord;
    }

    public final ConnectionMetadata readItem() throws IOException {
        // Items are read inside readSection's counted loop and have no null guard of their own.
        ConnectionMetadata connectionMetadata = new ConnectionMetadata();
        connectionMetadata.protocolId = readInt();
        connectionMetadata.serverName = readStringDefault(5);
        connectionMetadata.portNumber = readInt();
        connectionMetadata.bufferSize = readInt();
        connectionMetadata.timeoutMillis = readLong();
        // supportedCodes always holds 4 ints read in sequence.
        connectionMetadata.supportedCodes = new int[4];
        for (int i = 0; i < connectionMetadata.supportedCodes.length; i++) {
            connectionMetadata.supportedCodes[i] = readInt();
        }
        connectionMetadata.maxLength = readInt();
        connectionMetadata.minLength = readInt();
        connectionMetadata.host = readStringDefault(10);
        connectionMetadata.charset = readStringDefault(8);
        connectionMetadata.locale = readStringDefault(5);
        connectionMetadata.timezone = readShortVarchar();
        // aliases is guarded like readSection's arrays. When it is absent, the field is left
        // unassigned and reading moves on to schema.
        if (peekNullIndicator() <= 0x7f) {
            connectionMetadata.aliases = new String[readShort()];
            for (int i = 0; i < connectionMetadata.aliases.length; i++) {
                connectionMetadata.aliases[i] = readNullableString();
            }
        }
        connectionMetadata.schema = readNullableString();
        connectionMetadata.catalog = readNullableString();
        connectionMetadata.user = readNullableString();
        connectionMetadata.password = readNullableString();
        // session is an optional nested value record.
        connectionMetadata.session = readValue();
        return connectionMetadata;
    }

    public final ValueRecord readValue() throws IOException {
        if (peekNullIndicator() > 0x7f)
            return null;
        ValueRecord valueRecord = new ValueRecord();
        // The value record mixes readShortVarchar for type, precision, length and flags with
        // readNullableString for its other eleven fields.
        valueRecord.type = readShortVarchar();
        valueRecord.name = readNullableString();
        valueRecord.label = readNullableString();
        valueRecord.text = readNullableString();
        valueRecord.precision = readShortVarchar();
        valueRecord.scale = readNullableString();
        valueRecord.format = readNullableString();
        valueRecord.length = readShortVarchar();
        valueRecord.nullable = readNullableString();
        valueRecord.defaultValue = readNullableString();
        valueRecord.flags = readShortVarchar();
        valueRecord.alias = readNullableString();
        valueRecord.comment = readNullableString();
        valueRecord.owner = readNullableString();
        valueRecord.source = readNullableString();
        return valueRecord;
    }

    public final EntryRecord readEntry() throws IOException {
        // Entries have no null guard. Each one is two ints, three readStringDefault strings and
        // three short varchars.
        EntryRecord entryRecord = new EntryRecord();
        entryRecord.id = readInt();
        entryRecord.parent = readInt();
        entryRecord.kind = readStringDefault(1);
        entryRecord.flag = readStringDefault(1);
        entryRecord.code = readStringDefault(8);
        entryRecord.first = readShortVarchar();
        entryRecord.second = readShortVarchar();
        entryRecord.third = readShortVarchar();
        return entryRecord;
    }

}
