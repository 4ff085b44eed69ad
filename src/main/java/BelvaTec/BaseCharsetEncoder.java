package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Base of the table-driven encoders: mapChar looks a char up in the tables of
 * CharsetTables.buildEncodeTables; U+FFFD means it has no code.
 */
public abstract class BaseCharsetEncoder extends CharsetEncoder
{
    private final char[] mappingIndex;
    private final char[] mappingData;
    /**
     * The parser holds no state, so one per encoder serves every call.
     */
    private final SurrogateParser parser = new SurrogateParser();

    protected BaseCharsetEncoder(Charset charset, float averageBytes, float maxBytes, byte[] replacement, char[] mappingIndex, char[] mappingData)
    {
        super(charset, averageBytes, maxBytes, replacement);
        this.mappingIndex = mappingIndex;
        this.mappingData = mappingData;
    }

    protected final int mapChar(char c)
    {
        // Two-level lookup: the high byte picks a block start in mappingIndex, and the low byte
        // the slot in it. U+00E9 reads mappingData[mappingIndex[0x00] + 0xE9].
        return mappingData[mappingIndex[c >> 8] + (c & 0xFF)];
    }

    protected final SurrogateParser getParser()
    {
        return parser;
    }

    @Override
    protected final CoderResult encodeLoop(CharBuffer src, ByteBuffer dst)
    {
        // Only when both buffers are array-backed is the array path taken; a direct or read-only
        // buffer takes the buffer path.
        if (src.hasArray() && dst.hasArray())
            return encodeArrayLoop(src, dst);
        return encodeBufferLoop(src, dst);
    }

    protected abstract CoderResult encodeArrayLoop(CharBuffer src, ByteBuffer dst);

    protected abstract CoderResult encodeBufferLoop(CharBuffer src, ByteBuffer dst);

    /**
     * Reads the code point a surrogate starts; -1 when the pair is broken.
     */
    public static final class SurrogateParser
    {
        public int parse(char c, char[] chars, int pos, int limit)
        {
            // The low surrogate must lie before limit; a high surrogate at the end of input reads
            // as broken.
            if (Character.isHighSurrogate(c) && pos + 1 < limit && Character.isLowSurrogate(chars[pos + 1]))
                return Character.toCodePoint(c, chars[pos + 1]);
            return -1;
        }

        /** The low surrogate, when there is one, is read from src. */
        public int parse(char c, CharBuffer src)
        {
            // Peeks first with an absolute get, so src advances only past a valid low surrogate;
            // on -1 nothing is consumed.
            if (Character.isHighSurrogate(c) && src.hasRemaining() && Character.isLowSurrogate(src.get(src.position())))
                return Character.toCodePoint(c, src.get());
            return -1;
        }
    }
}
