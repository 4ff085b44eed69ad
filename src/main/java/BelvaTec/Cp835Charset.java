package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Traditional Chinese host DBCS (CCSID 835): two bytes a character, no shift codes. It is the
 * double-byte half of the JDK's mixed IBM937, so each pair is coded through IBM937 between
 * shift-out (0x0E) and shift-in (0x0F).
 */
public class Cp835Charset extends Charset
{
    /**
     * Looked up once when the class loads; every coder derives its IBM937 coder from it.
     */
    private static final Charset MIXED = Charset.forName("x-IBM937");

    public Cp835Charset()
    {
        super("x-IBM835", null);
    }

    @Override
    public boolean contains(Charset cs)
    {
        // Only another Cp835Charset counts as contained.
        return cs instanceof Cp835Charset;
    }

    @Override
    public CharsetDecoder newDecoder()
    {
        return new CharsetDecoder(this, 0.5f, 1.0f)
        {
            private final CharsetDecoder mixed = MIXED.newDecoder();

            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
            {
                // A lone final byte stays unread, and returning UNDERFLOW leaves it for the caller
                // to complete or report.
                while (in.remaining() >= 2)
                {
                    if (!out.hasRemaining())
                        return CoderResult.OVERFLOW;
                    // The bytes are only peeked, so on error the position still points at the
                    // offending pair, as CharsetDecoder requires.
                    byte[] pair = {0x0E, in.get(in.position()), in.get(in.position() + 1), 0x0F};
                    CharBuffer one = CharBuffer.allocate(2);
                    // Resetting each time keeps shift state from one pair out of the next.
                    CoderResult result = mixed.reset().decode(ByteBuffer.wrap(pair), one, true);
                    // A pair that fails or yields anything but exactly one char is reported as
                    // unmappable, 2 bytes long.
                    if (result.isError() || one.position() != 1)
                        return CoderResult.unmappableForLength(2);
                    out.put(one.get(0));
                    in.position(in.position() + 2);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder()
    {
        // Every char takes exactly two bytes, and 0x40 0x40 is the replacement.
        return new CharsetEncoder(this, 2.0f, 2.0f, new byte[] {0x40, 0x40})
        {
            private final CharsetEncoder mixed = MIXED.newEncoder();

            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out)
            {
                while (in.hasRemaining())
                {
                    if (out.remaining() < 2)
                        return CoderResult.OVERFLOW;
                    ByteBuffer coded = ByteBuffer.allocate(8);
                    // One char is encoded alone, then flush adds the closing shift-in.
                    CoderResult result = mixed.reset().encode(CharBuffer.wrap(new char[] {in.get(in.position())}), coded, true);
                    if (!result.isError())
                        result = mixed.flush(coded);
                    // A double-byte character comes out as shift-out, two bytes, shift-in.
                    if (result.isError() || coded.position() != 4 || coded.get(0) != 0x0E)
                        return CoderResult.unmappableForLength(1);
                    // Copies only the two DBCS bytes, dropping the shift codes; a single-byte
                    // character codes to fewer than 4 bytes and is rejected above.
                    out.put(coded.get(1)).put(coded.get(2));
                    in.position(in.position() + 1);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
