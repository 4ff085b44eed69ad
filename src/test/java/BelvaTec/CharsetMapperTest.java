/*
 * Checks CharsetMapper's two lookups: numeric code pages map to JDK charsets, and locale-style
 * labels map to a charset or to null. The second test round-trips double-byte and mixed text
 * through the charsets it maps.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

import org.junit.jupiter.api.Test;

class CharsetMapperTest
{
    @Test
    void mapsCodePagesAndLabelsToCharsets()
    {
        assertEquals(StandardCharsets.UTF_8, CharsetMapper.forCodePage(1208));
        assertEquals(Charset.forName("IBM037"), CharsetMapper.forCodePage(37));
        assertEquals(Charset.forName("x-IBM930"), CharsetMapper.forCodePage(930));
        assertNull(CharsetMapper.forCodePage(9999));
        // The lookup fails in two ways: an unmapped page returns null while 1051 throws, so
        // callers must handle both.
        assertThrows(UnsupportedCharsetException.class, () -> CharsetMapper.forCodePage(1051));
        assertEquals(StandardCharsets.UTF_8, CharsetMapper.fromLabel("en_US.utf8"));
        assertNull(CharsetMapper.fromLabel("en_US."));
    }

    @Test
    void codesHostDoubleByteCharacters()
    {
        Charset dbcs = CharsetMapper.forCodePage(835);
        byte[] bytes = "中文".getBytes(dbcs);
        // Two characters give four bytes, two apiece, with no extra bytes around them.
        assertEquals(4, bytes.length);
        assertEquals("中文", new String(bytes, dbcs));
        Charset mixed = CharsetMapper.forCodePage(5026);
        // Page 5026 must encode byte for byte like x-IBM930 and decode its own output back.
        assertArrayEquals("ｱ日本".getBytes(Charset.forName("x-IBM930")), "ｱ日本".getBytes(mixed));
        assertEquals("ｱ日本", new String("ｱ日本".getBytes(mixed), mixed));
    }
}
