package BelvaTec;

import java.nio.charset.StandardCharsets;

/**
 * Decodes an entry of a stream header: UTF-8 text.
 */
public final class EntryDecoder
{
    public static String decode(byte[] bytes)
    {
        // Malformed UTF-8 sequences become replacement characters rather than an error.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
