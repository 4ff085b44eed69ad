/*
 * Shared helpers for the DRDA tests: hex conversion in both directions, a MessageSink that keeps
 * only error messages, and a factory for reply parsers whose whole payload has already been
 * appended.
 */
package BelvaTec;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Helpers for the DRDA tests: hex bytes and a message sink that keeps what it is told.
 */
final class DrdaTestSupport
{
    static byte[] hex(String text)
    {
        // Spaces are removed first so expected bytes can be written in groups; HexFormat rejects
        // an odd digit count or a non-hex character with IllegalArgumentException.
        return HexFormat.of().parseHex(text.replace(" ", ""));
    }

    static String hex(byte[] bytes)
    {
        // Lower-case digits with no separators, the form in which the tests write their expected
        // strings.
        return HexFormat.of().formatHex(bytes);
    }

    static final class Sink implements MessageSink
    {
        /**
         * Holds onError messages in call order; all other callbacks discard what they receive.
         */
        final List<String> errors = new ArrayList<>();

        @Override
        public void writeBytes(byte[] buf, int offset, int numBytes)
        {
        }

        @Override
        public void onError(String message)
        {
            errors.add(message);
        }

        @Override
        public void onWarning(String message)
        {
        }

        @Override
        public void onDebug(String message)
        {
        }

        @Override
        public void onTrace(String message)
        {
        }
    }

    /** A reply object whose payload has fully arrived. */
    static RecordParser reply(int codePoint, String payloadHex)
    {
        // Callers vary only the code point; the other header values stay fixed for every reply.
        RecordParser parser = new RecordParser(new InputSource(), new Sink(), 1, (byte) 2, codePoint);
        byte[] payload = hex(payloadHex);
        // true marks these bytes as the last of the payload, so reads do not wait for more.
        parser.append(payload, 0, payload.length, true);
        return parser;
    }
}
