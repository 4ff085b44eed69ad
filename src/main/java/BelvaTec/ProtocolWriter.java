/*
 * Writes length-prefixed fields to the inherited output: a 2-byte total length that counts its own
 * 4 header bytes, a 2-byte code, then the payload. Strings become one byte per character through
 * the inherited charTable, staged in a reused 1024-byte buffer. Fixed blocks for init parameters,
 * a protocol header and a package name record are built from these pieces and the inherited
 * settings.
 */
package BelvaTec;

import java.io.IOException;
import java.nio.charset.Charset;

public class ProtocolWriter extends ProtocolOutput {

    private static final Charset ASCII_CHARSET = Charset.forName("ASCII");

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Scratch space shared by every string writer, so strings longer than 1024 characters go out
     * in several chunks.
     */
    private byte[] buffer = new byte[1024];

    public ProtocolWriter(InputSource source, InputSource altSource, MessageSink sink) {
        super(source, altSource, sink);
    }

    /**
     * true writes -15 and false writes -16, as a 5-byte field.
     */
    protected final void writeBoolean(int code, boolean value) throws IOException {
            this.writeByteField(code, value ? -15 : -16);
    }

    protected final void writeByteField(int code, int value) throws IOException {
            this.writeShort(5);
            this.writeShort(code);
            this.writeByte(value);
    }

    /**
     * Length 6: the value goes out as 2 bytes.
     */
    protected final void writeIntPair(int code, int value) throws IOException {
            this.writeShort(6);
            this.writeShort(code);
            this.writeShort(value);
    }

    /**
     * Length 8: the value goes out as a 4-byte int.
     */
    protected final void writeShortField(int code, int value) throws IOException {
            this.writeShort(8);
            this.writeShort(code);
            this.writeInt(value);
    }

    protected final void writeLongField(int code, long value) throws IOException {
            this.writeShort(12);
            this.writeShort(code);
            this.writeLong(value);
    }

    protected final void writeBytesField(int code, byte[] value) throws IOException {
            this.writeShort(value.length + 4);
            this.writeShort(code);
            this.writeBytes(value);
    }

    /**
     * The length uses the character count because each character maps to exactly one byte; "ABC"
     * gives length 7.
     */
    protected final void writeStringField(int code, String value) throws IOException {
            this.writeShort(4 + value.length());
            this.writeShort(code);
        int offset = 0;
        int chunk;
        while(offset < value.length()) {
            // A 2500-character string is written as chunks of 1024, 1024 and 452.
            chunk = value.length() - offset > this.buffer.length ? this.buffer.length : value.length() - offset;

            for(int i = 0; i < chunk; ++i) {
                this.buffer[i] = charTable[value.charAt(i + offset)];
            }

            this.write(this.buffer, 0, chunk);
            offset += chunk;
        }

    }

    /**
     * Same mapping as writeStringField into a new array, with no header.
     */
    protected final byte[] encodeString(String value) throws IOException {
        byte[] bytes = new byte[value.length()];

        for(int i = 0; i < value.length(); ++i) {
            bytes[i] = charTable[value.charAt(i)];
        }

        return bytes;
    }

    protected final void writePaddedStringField(int code, String value, int minLength) throws IOException {
            this.writeShort(4 + (value.length() >= minLength ? value.length() : minLength));
            this.writeShort(code);
            this.writePaddedString(value, minLength);
    }

    // Writes the string, padded with spaces up to minLength
    protected final void writePaddedString(String value, int minLength) throws IOException {
        // "AB" with minLength 5 writes A, B and three spaces; longer strings are written whole,
        // never cut.
        int total = value.length() >= minLength ? value.length() : minLength;
        int offset = 0;

        while(offset < total) {
            int chunk = total - offset > this.buffer.length ? this.buffer.length : total - offset;

            for(int i = 0; i < chunk; ++i) {
                this.buffer[i] = charTable[value.length() > i + offset ? value.charAt(i + offset) : ' '];
            }

            this.write(this.buffer, 0, chunk);
            offset += chunk;
        }

    }

    /**
     * Length 28 = 4 header bytes + six code/value pairs of two shorts each, with values taken from
     * settings.
     */
    protected final void writeInitParams() throws IOException {
            this.writeShort(28);
            this.writeShort(5124);
            this.writeShort(9223);
            this.writeShort(settings.option9223);
            this.writeShort(5123);
            this.writeShort(settings.option5123);
            this.writeShort(5236);
            this.writeShort(settings.option5236);
            this.writeShort(9231);
            this.writeShort(settings.option9231);
            this.writeShort(5184);
            this.writeShort(settings.option5184);
            this.writeShort(7176);
            this.writeShort(settings.option7176);
    }

    /**
     * Length 28 = 4 header bytes + four nested fields of 6 bytes each.
     */
    protected final void writeProtocolHeader() throws IOException {
            this.writeShort(28);
            this.writeShort(53);
            this.writeIntPair(4508, settings.option4508);
            this.writeIntPair(4509, settings.option4509);
            this.writeIntPair(4510, settings.option4510);
            this.writeIntPair(6419, settings.option6419);
    }

    protected final void writeNameFields(ContentRecord record) throws IOException {

        // Any name longer than 18 switches to the variable form, where each name gets a 2-byte
        // length before it; a 20-character database name with shorter ids gives 20 + 20 + 18 + 18
        // = 76.
        boolean fitsFixed = record.databaseName.length() <= 18 && record.collectionId.length() <= 18 && record.packageId.length() <= 18;
        // Fixed layout is 4 header bytes + 3*18 + 10; the variable form adds 20 to the names as
        // written, each padded to at least 18.
        this.writeShort(fitsFixed ? 68 : 20 + Math.max(record.databaseName.length(), 18) + Math.max(record.collectionId.length(), 18) + Math.max(record.packageId.length(), 18));
        this.writeShort(8467);
        if(fitsFixed) {
            this.writePaddedString(record.databaseName, 18);
            this.writePaddedString(record.collectionId, 18);
            this.writePaddedString(record.packageId, 18);
        } else {
            // writePaddedString still writes a longer name in full, so the prefix matches the
            // bytes written.
            this.writeShort(record.databaseName.length() > 18 ? record.databaseName.length() : 18);
            this.writePaddedString(record.databaseName, 18);
            this.writeShort(record.collectionId.length() > 18 ? record.collectionId.length() : 18);
            this.writePaddedString(record.collectionId, 18);
            this.writeShort(record.packageId.length() > 18 ? record.packageId.length() : 18);
            this.writePaddedString(record.packageId, 18);
        }
        // The consistency token goes out as ASCII, not through charTable, followed by the 2-byte
        // section number.
        this.writeString(record.consistencyToken, ASCII_CHARSET);
        this.writeShort(record.sectionNumber);

    }

}
