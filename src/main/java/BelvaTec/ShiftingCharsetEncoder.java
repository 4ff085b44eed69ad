/*
 * Encodes characters through a mapping table into a stateful stream that mixes single-byte and
 * double-byte codes, switching modes with shift bytes. The current mode lives in shiftState. Both
 * loops read and update it across calls, so input split over several encode calls keeps its mode.
 * implFlush adds the closing shift-in when output ends in double-byte mode. Each loop checks for
 * room before every write, so OVERFLOW leaves the current char unconsumed to be retried.
 */
package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

class ShiftingCharsetEncoder extends BaseCharsetEncoder {
    protected int shiftState = 0;

    ShiftingCharsetEncoder(Charset charset, char[] mappingIndex, char[] mappingData) {
        super(charset, 4.0F, 5.0F, new byte[]{111}, mappingIndex, mappingData);
    }

    @Override
    protected void implReset() {
        this.shiftState = 0;
    }

    @Override
    protected CoderResult implFlush(ByteBuffer dst) {
        // Only output left in double-byte mode needs a trailing shift-in; with no room, OVERFLOW
        // asks the caller to flush again.
        if (this.shiftState == 1) {
            if (dst.remaining() < 1)
                return CoderResult.OVERFLOW;
            dst.put((byte) 15);
        }
        // Returns to single-byte mode so the next encoding starts without a pending shift.
        implReset();
        return CoderResult.UNDERFLOW;
    }

    // Double-byte codes are preceded by shift-out (14), single-byte codes by shift-in (15).
    @Override
    protected CoderResult encodeArrayLoop(CharBuffer src, ByteBuffer dst) {
        // Works on the backing arrays directly, turning buffer positions into absolute indices by
        // adding arrayOffset; the finally block converts them back.
        char[] chars = src.array();
        int srcPos = src.arrayOffset() + src.position();
        int srcLimit = src.arrayOffset() + src.limit();
        byte[] bytes = dst.array();
        int dstPos = dst.arrayOffset() + dst.position();
        int dstLimit = dst.arrayOffset() + dst.limit();
        try {
            while (srcPos < srcLimit) {
                char c = chars[srcPos];
                int code = mapChar(c);
                // mapChar returns 65533 for a char with no mapping; a non-surrogate is reported as
                // one unmappable char.
                if (code == 65533) {
                    if (!Character.isSurrogate(c))
                        return CoderResult.unmappableForLength(1);
                    // A surrogate goes to the parser: a negative result yields the factory's error
                    // result, anything else its unmappable result.
                    if (getParser().parse(c, chars, srcPos, srcLimit) < 0)
                        return CoderResultFactory.error();
                    return CoderResultFactory.unmappableResult();
                }
                // Codes above 255 take two bytes, high byte first: code 0x8140 writes 0x81 then
                // 0x40.
                if (code > 255) {
                    if (this.shiftState == 0) {
                        if (dstLimit - dstPos < 1)
                            return CoderResult.OVERFLOW;
                        this.shiftState = 1;
                        bytes[dstPos++] = 14;
                    }
                    // The shift-out and the state change are already committed here, so after an
                    // OVERFLOW retry the mode is not shifted a second time.
                    if (dstLimit - dstPos < 2)
                        return CoderResult.OVERFLOW;
                    bytes[dstPos++] = (byte) (code >> 8);
                    bytes[dstPos++] = (byte) code;
                } else {
                    if (this.shiftState == 1) {
                        if (dstLimit - dstPos < 1)
                            return CoderResult.OVERFLOW;
                        this.shiftState = 0;
                        bytes[dstPos++] = 15;
                    }
                    if (dstLimit - dstPos < 1)
                        return CoderResult.OVERFLOW;
                    bytes[dstPos++] = (byte) code;
                }
                // Advances only after all of the char's bytes are written, so an early return
                // leaves that char to be encoded again.
                srcPos++;
            }
            return CoderResult.UNDERFLOW;
        } finally {
            // Runs on every return path, including OVERFLOW and error results, so both buffers
            // reflect exactly what was consumed and written.
            src.position(srcPos - src.arrayOffset());
            dst.position(dstPos - dst.arrayOffset());
        }
    }

    @Override
    protected CoderResult encodeBufferLoop(CharBuffer src, ByteBuffer dst) {
        // Tracked separately because src.get() and the parser move past a char that may then be
        // rejected; the finally block rewinds src to the last fully encoded char.
        int position = src.position();
        try {
            while (src.hasRemaining()) {
                char c = src.get();
                int code = mapChar(c);
                if (code == 65533) {
                    if (Character.isSurrogate(c)) {
                        if (getParser().parse(c, src) < 0)
                            return CoderResultFactory.error();
                        return CoderResultFactory.unmappableResult();
                    }
                    return CoderResult.unmappableForLength(1);
                }
                if (code > 255) {
                    if (this.shiftState == 0) {
                        if (dst.remaining() < 1)
                            return CoderResult.OVERFLOW;
                        this.shiftState = 1;
                        dst.put((byte) 14);
                    }
                    if (dst.remaining() < 2)
                        return CoderResult.OVERFLOW;
                    dst.put((byte) (code >> 8));
                    dst.put((byte) code);
                } else {
                    if (this.shiftState == 1) {
                        if (dst.remaining() < 1)
                            return CoderResult.OVERFLOW;
                        this.shiftState = 0;
                        dst.put((byte) 15);
                    }
                    if (dst.remaining() < 1)
                        return CoderResult.OVERFLOW;
                    dst.put((byte) code);
                }
                position++;
            }
            return CoderResult.UNDERFLOW;
        } finally {
            src.position(position);
        }
    }
}
