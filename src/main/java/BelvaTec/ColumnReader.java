/*
 * Reads one column value from the inherited stream and caches it. readValue picks a decoder by
 * sqlType, where each even code and the odd code after it share a decoder, and later calls return
 * the cached value until reset. Fixed-width types take their size from precision. Variable-length
 * and large-object types use the length given to setSource or setPosition, so one of those must
 * come first. In locator mode the large-object readers use inline data (kind 1), a block taken
 * from the callback at setSource (kind 2), or an 8-byte locator resolved through the callback (any
 * other kind).
 */
package BelvaTec;

import java.io.IOException;
import java.nio.charset.Charset;

public class ColumnReader extends DrdaDataReader {

    /**
     * Source of extra data blocks and locator lookups, and the switch that turns locator mode on.
     */
    private CursorCallback locator;
    /**
     * Set once readValue or setValue stores a value; a cached null still counts as set.
     */
    private boolean wasSet;
    private Object cachedValue;
    /**
     * Even and odd codes of a pair decode alike; in the locator paths an odd code also means a
     * null indicator byte precedes the data.
     */
    private int sqlType;
    private int precision;
    /**
     * May be null, in which case each read uses the inherited default charset for its type family.
     */
    private Charset charset;
    /**
     * 1 means inline data, 2 means the block held in lobHolder, and any other value, including 0
     * after reset, means the stream holds a locator.
     */
    private int sourceKind;
    /**
     * Holds the value's length as given to setSource or setPosition, not an offset; the tertiary
     * string reader doubles it.
     */
    private long position;
    /**
     * Filled only by setSource with kind 2 and read by the large-object readers on that path.
     */
    private RecordParser lobHolder;

    public ColumnReader(InputSource source, MessageSink sink, CursorCallback locator, int sqlType, int precision, int codePage) {
        super(source, sink);
        this.locator = locator;
        this.sqlType = sqlType;
        this.precision = precision;
        // The stream's own encoding label wins; the code page is used only when that label is
        // empty.
        if(!StringUtil.isEmpty(source.encoding)) {
            charset = CharsetMapper.fromLabel(source.encoding);
        } else {
            charset = CharsetMapper.forCodePage(codePage);
        }

    }

    public int getSqlType() {
        return this.sqlType;
    }

    public int getPrecision() {
        return this.precision;
    }

    /**
     * With kind 2 the next extra data block is fetched at once, so each such call consumes one
     * block from the callback even if the value is never read.
     */
    public void setSource(int kind, long length) throws IOException {
        this.sourceKind = kind;
        this.position = length;
        if(this.sourceKind == 2) {
            this.lobHolder = locator.nextExtData(length);
        }

    }

    /**
     * Changes only the length; the source kind and any held block stay as they were.
     */
    public void setPosition(long length) throws IOException {
        position = length;
    }

    /**
     * A value set here is returned by readValue without touching the stream until reset.
     */
    public void setValue(Object value) {
        wasSet = true;
        cachedValue = value;
    }

    public Object readValue() throws IOException {
        if(wasSet) {
            return cachedValue;
        } else {
            Object value = null;
            Object read;
            // Fixed-width codes read precision units, variable codes (40-43, 50-53, 56-59, 62-65,
            // 194-195) read position units, and 198-207 go to the overridden large-object readers
            // below. For example, code 50 after setSource(1, 10) decodes 10 bytes with charset or
            // charsetSbcs.
            switch(sqlType) {
                case 2:
                case 3:
                case 20:
                case 21:
                case 184:
                case 185:
                    read = readInt();
                    break;
                case 4:
                case 5:
                    read = readShort();
                    break;
                case 6:
                case 7:
                    read = readByte();
                    break;
                case 8:
                case 9:
                    read = readDecFloat();
                    break;
                case 10:
                case 11:
                    read = readDouble();
                    break;
                case 12:
                case 13:
                    read = readFloat();
                    break;
                case 14:
                case 15:
                    read = readPackedDecimal(precision);
                    break;
                case 16:
                case 17:
                    read = readPackedDecimalTrailing(precision);
                    break;
                case 22:
                case 23:
                    read = readLong();
                    break;
                case 32:
                case 33:
                    read = readDate(precision, charset == null ? charsetSbcs : charset);
                    break;
                case 34:
                case 35:
                    read = readTime(precision, charset == null ? charsetSbcs : charset);
                    break;
                case 36:
                case 37:
                    read = readTimestamp(precision, charset == null ? charsetSbcs : charset);
                    break;
                case 38:
                case 39:
                    read = readBytesFixed(precision);
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 194:
                case 195:
                    read = this.readBytesFixed((int)position);
                    break;
                case 48:
                case 49:
                    read = readString(precision, charset == null ? charsetSbcs : charset);
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                    read = readString((int)position, charset == null ? charsetSbcs : charset);
                    break;
                case 54:
                case 55:
                    read = readGraphicString(precision, charset == null ? charsetGraphic : charset);
                    break;
                case 56:
                case 57:
                case 58:
                case 59:
                    read = readGraphicString((int)position, charset == null ? charsetGraphic : charset);
                    break;
                case 60:
                case 61:
                    read = readStringRaw(precision, charset == null ? charsetMbcs : charset);
                    break;
                case 62:
                case 63:
                case 64:
                case 65:
                    read = readStringRaw((int)position, charset == null ? charsetMbcs : charset);
                    break;
                case 186:
                case 187:
                    read = readDecimal(precision);
                    break;
                case 190:
                case 191:
                    read = readBoolean();
                    break;
                case 192:
                case 193:
                    read = readBytesRaw(precision);
                    break;
                case 198:
                case 199:
                    read = readStringQuaternary();
                    break;
                case 200:
                case 201:
                    read = readLengthPrefixedBytes();
                    break;
                case 202:
                case 203:
                    read = readStringPrimary();
                    break;
                case 204:
                case 205:
                    read = readStringTertiary();
                    break;
                case 206:
                case 207:
                    read = readStringSecondary();
                    break;
                default:
                    // Unsupported codes throw before the cache is touched, so a later call tries
                    // again and throws again.
                    throw new IOException("type not support: " + sqlType);
            }

            // Caching here makes a second readValue return the same object without reading more
            // bytes.
            wasSet = true;
            cachedValue = read;
            return read;
        }
    }

    /**
     * When this is false, all four large-object readers read inline from the stream whatever the
     * source kind.
     */
    public final boolean isLocatorBacked() {
        return locator.usesLocators();
    }

    // Odd SQL types are nullable; an indicator above 127 marks a null value
    @Override
    public byte[] readLengthPrefixedBytes() throws IOException {
        if(this.isLocatorBacked()) {
            if(this.sourceKind == 1) {
                return super.readBytes((int)this.position);
            } else if(this.sourceKind == 2) {
                // The indicator byte comes before the data in the held block: for sqlType 201 an
                // indicator of 255 gives null, while 0 leads to reading position bytes after it.
                // Even codes read no indicator.
                return this.sqlType % 2 == 1 && this.lobHolder.readUnsignedByte() > 127?null:this.lobHolder.readBytes((int)this.position);
            } else {
                // These 8 bytes are the locator; requestData gets it with the wanted length and
                // returns a parser over the fetched data.
                byte[] locatorBytes = super.readBytes(8);
                RecordParser lob = this.locator.requestData(this.position, locatorBytes);
                return this.sqlType % 2 == 1 && lob.readUnsignedByte() > 127?null:lob.readBytes((int)this.position);
            }
        } else {
            return super.readBytes((int)this.position);
        }
    }

    /**
     * Same three paths as readLengthPrefixedBytes, decoding position bytes with charset or
     * charsetSbcs.
     */
    @Override
    public String readStringPrimary() throws IOException {
        if(this.isLocatorBacked()) {
            if(this.sourceKind == 1) {
                return super.decodeString((int)this.position, this.charset == null?this.charsetSbcs:this.charset);
            } else if(this.sourceKind == 2) {
                return this.sqlType % 2 == 1 && this.lobHolder.readUnsignedByte() > 127?null:this.lobHolder.decodeString((int)this.position, this.charset == null?this.charsetSbcs:this.charset);
            } else {
                byte[] locatorBytes = super.readBytes(8);
                RecordParser lob = this.locator.requestData(this.position, locatorBytes);
                return this.sqlType % 2 == 1 && lob.readUnsignedByte() > 127?null:lob.decodeString((int)this.position, this.charset == null?this.charsetSbcs:this.charset);
            }
        } else {
            return super.decodeString((int)this.position, this.charset == null?this.charsetSbcs:this.charset);
        }
    }

    /**
     * Same paths as readStringPrimary but with charsetMbcs as the fallback charset.
     */
    @Override
    public String readStringSecondary() throws IOException {
        if(this.isLocatorBacked()) {
            if(this.sourceKind == 1) {
                return super.decodeString((int)this.position, this.charset == null?this.charsetMbcs:this.charset);
            } else if(this.sourceKind == 2) {
                return this.sqlType % 2 == 1 && this.lobHolder.readUnsignedByte() > 127?null:this.lobHolder.decodeString((int)this.position, this.charset == null?this.charsetMbcs:this.charset);
            } else {
                RecordParser lob = this.locator.requestData(this.position, super.readBytes(8));
                return this.sqlType % 2 == 1 && lob.readUnsignedByte() > 127?null:lob.decodeString((int)this.position, this.charset == null?this.charsetMbcs:this.charset);
            }
        } else {
            return super.decodeString((int)this.position, this.charset == null?this.charsetMbcs:this.charset);
        }
    }

    /**
     * Two bytes per character: a length of 5 reads and requests 10 bytes, decoded with charset or
     * charsetGraphic.
     */
    @Override
    public String readStringTertiary() throws IOException {
        if(this.isLocatorBacked()) {
            if(this.sourceKind == 1) {
                return super.decodeString((int)(this.position * 2L), this.charset == null?this.charsetGraphic:this.charset);
            } else if(this.sourceKind == 2) {
                return this.sqlType % 2 == 1 && this.lobHolder.readUnsignedByte() > 127?null:this.lobHolder.decodeString((int)(this.position * 2L), this.charset == null?this.charsetGraphic:this.charset);
            } else {
                byte[] locatorBytes = super.readBytes(8);
                RecordParser lob = this.locator.requestData(this.position * 2L, locatorBytes);
                return this.sqlType % 2 == 1 && lob.readUnsignedByte() > 127?null:lob.decodeString((int)(this.position * 2L), this.charset == null?this.charsetGraphic:this.charset);
            }
        } else {
            return super.decodeString((int)this.position * 2, this.charset == null?this.charsetGraphic:this.charset);
        }
    }

    /**
     * The held-block and locator paths treat a length of zero or less as everything left, so
     * setSource(2, 0) decodes all remaining bytes of the block with charset or charsetOther.
     */
    @Override
    public String readStringQuaternary() throws IOException {
        if(this.isLocatorBacked()) {
            if(this.sourceKind == 1) {
                return super.decodeString((int)this.position, this.charset == null?this.charsetOther:this.charset);
            } else if(this.sourceKind == 2) {
                return this.sqlType % 2 == 1 && this.lobHolder.readUnsignedByte() > 127?null:this.lobHolder.decodeString(this.position <= 0L?this.lobHolder.remaining():(int)this.position, this.charset == null?this.charsetOther:this.charset);
            } else {
                RecordParser lob = this.locator.requestData(this.position, super.readBytes(8));
                return this.sqlType % 2 == 1 && lob.readUnsignedByte() > 127?null:lob.decodeString(this.position <= 0L?lob.remaining():(int)this.position, this.charset == null?this.charsetOther:this.charset);
            }
        } else {
            return super.decodeString((int)this.position, this.charset == null?this.charsetOther:this.charset);
        }
    }

    @Override
    public void reset() throws IOException {
        // Clearing the cache lets the next readValue read again; the LOB holder is
        // dropped too.
        this.wasSet = false;
        this.cachedValue = null;
        // Kind 0 sends later large-object reads down the locator path unless setSource is called
        // again.
        this.sourceKind = 0;
        this.position = 0L;
        this.lobHolder = null;
        super.reset();
    }
}
