package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes properties as MQTT 5 writes a user property: the identifier 0x26, then the name and the
 * value, each a 2-byte length and UTF-8. toByteArray gives them after their 4-byte length.
 */
public class PropertyEncoder
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void writeProperty(String name, String value)
    {
        bytes.write(0x26);
        writeString(name);
        writeString(value);
    }

    private void writeString(String text)
    {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The length is written high byte first and keeps only its low 16 bits, so each string
        // must be at most 65535 bytes.
        bytes.write(data.length >>> 8);
        bytes.write(data.length);
        bytes.write(data, 0, data.length);
    }

    public byte[] toByteArray()
    {
        Buffer writer = new Buffer();
        // The 4-byte total counts the property bytes but not itself; one property "a" = "b" gives
        // 1 + 3 + 3 = 7.
        writer.writeInt(bytes.size());
        writer.writeBytes(bytes.toByteArray());
        return writer.toByteArray();
    }
}
