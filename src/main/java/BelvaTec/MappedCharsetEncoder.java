/*
 * Encodes each char through mapChar. A code above 0xFF is written as two bytes, high byte first,
 * and any other as one byte. Every stop rewinds to the char that caused it.
 */
package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

/**
 * Encodes each char to its code from the tables: one byte, or a lead and a second byte.
 */
public class MappedCharsetEncoder extends BaseCharsetEncoder
{
    public MappedCharsetEncoder(Charset charset, byte[] replacement, char[] encodeTable, char[] encodeIndex)
    {
        super(charset, 2.0F, 2.0F, replacement, encodeIndex, encodeTable);
    }

    @Override
    protected CoderResult encodeArrayLoop(CharBuffer src, ByteBuffer dst)
    {
        // Array-backed buffers take the same loop as any others.
        return encodeBufferLoop(src, dst);
    }

    @Override
    protected CoderResult encodeBufferLoop(CharBuffer src, ByteBuffer dst)
    {
        while (src.hasRemaining())
        {
            int start = src.position();
            char c = src.get();
            int code = mapChar(c);
            if (code == CharsetTables.UNMAPPED)
            {
                // An unmapped surrogate goes to the parser. A result of zero or more gives the
                // factory's unmappable result, and a negative one its error result. Other chars
                // are unmappable at length 1.
                CoderResult result = Character.isSurrogate(c) && getParser().parse(c, src) >= 0 ? CoderResultFactory.unmappableResult()
                        : Character.isSurrogate(c) ? CoderResultFactory.error() : CoderResult.unmappableForLength(1);
                src.position(start);
                return result;
            }
            // Room is checked for the whole code first, so a two-byte code is never split across
            // buffers.
            if (dst.remaining() < (code > 0xFF ? 2 : 1))
            {
                src.position(start);
                return CoderResult.OVERFLOW;
            }
            if (code > 0xFF)
                dst.put((byte) (code >> 8));
            dst.put((byte) code);
        }
        return CoderResult.UNDERFLOW;
    }
}
