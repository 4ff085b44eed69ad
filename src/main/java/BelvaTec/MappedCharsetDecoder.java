/*
 * Turns bytes into chars one code at a time, using a single-byte table and per-lead pages indexed
 * by the second byte minus min. On any stop (unmapped code, incomplete pair, full output) it
 * rewinds the input to the code's first byte, so the caller can handle or retry from there.
 */
package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decodes with the tables of CharsetTables: a byte whose single-byte entry is unmapped leads
 * a double-byte char found on its page.
 */
public class MappedCharsetDecoder extends CharsetDecoder
{
    private final char[][] pages;
    private final char[] singleBytes;
    private final int min;
    private final int max;

    public MappedCharsetDecoder(Charset charset, char[][] pages, char[] singleBytes, int min, int max)
    {
        super(charset, 1.0F, 1.0F);
        this.pages = pages;
        this.singleBytes = singleBytes;
        this.min = min;
        this.max = max;
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
    {
        while (in.hasRemaining())
        {
            int start = in.position();
            int lead = in.get() & 0xFF;
            char c = singleBytes[lead];
            int length = 1;
            if (c == CharsetTables.UNMAPPED)
            {
                // A lead past the page array, or one holding the empty page, has no double-byte
                // form, so only that one byte is reported.
                if (lead >= pages.length || pages[lead] == CharsetTables.EMPTY_PAGE)
                {
                    in.position(start);
                    return CoderResult.unmappableForLength(1);
                }
                // A lead that is the last byte asks for more input rather than failing.
                if (!in.hasRemaining())
                {
                    in.position(start);
                    return CoderResult.UNDERFLOW;
                }
                int second = in.get() & 0xFF;
                length = 2;
                // Second bytes outside min..max are unmapped; with min 0x40, byte 0x41 reads index
                // 1 of the lead's page.
                c = second < min || second > max ? CharsetTables.UNMAPPED : pages[lead][second - min];
            }
            if (c == CharsetTables.UNMAPPED)
            {
                in.position(start);
                return CoderResult.unmappableForLength(length);
            }
            if (!out.hasRemaining())
            {
                in.position(start);
                return CoderResult.OVERFLOW;
            }
            out.put(c);
        }
        return CoderResult.UNDERFLOW;
    }
}
