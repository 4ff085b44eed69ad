/*
 * Checks a sliding byte window over an input stream: after moves it must still read the current
 * byte, measure how far a run repeats from a given distance back, and keep enough history and
 * lookahead as it slides. The over helper allocates, sets the input and resets, in that order,
 * before any move.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SlidingBufferTest
{
    private static SlidingBuffer over(String text, int keepBefore, int keepAfter, int keepBuffer) throws Exception {
        SlidingBuffer window = new SlidingBuffer();
        window.allocate(keepBefore, keepAfter, keepBuffer);
        window.setInput(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
        window.reset();
        return window;
    }

    @Test
    void findsTheLongestMatchBackAtTheEndOfTheStream() throws Exception {
        SlidingBuffer window = over("abcabcabcd", 8, 4, 8);
        for (int i = 0; i < 3; i++) {
            window.moveNext();
        }
        // After three moves the window sits at position 3, where the second "abc" starts.
        assertEquals('a', window.byteAt(0));
        // Distance 3 (back 2): "abcabc" repeats, then 'd' differs; the match stops at the data end.
        assertEquals(6, window.matchLength(0, 2, 10));
        // Seven of the ten bytes remain from position 3 onward.
        assertEquals(7, window.available());
    }

    @Test
    void keepsBytesBehindAndAheadAsTheWindowSlidesOverALongStream() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append((char) ('a' + i % 7));
        }
        SlidingBuffer window = over(text.toString(), 7, 4, 4);
        // Starting at 7 gives a full period of history before each check.
        for (int pos = 7; pos < 56; pos++) {
            while (window.pos < pos) {
                window.moveNext();
            }
            assertEquals(text.charAt(pos), (char) window.byteAt(0));
            // Every byte repeats 7 back; the match is cut at maxlen.
            assertEquals(4, window.matchLength(0, 6, 4));
            // Distance 1 (back 0) compares with the byte just before, which in a cycle of seven
            // different letters never matches.
            assertEquals(0, window.matchLength(0, 0, 4));
        }
    }
}
