/*
 * Extends LogListener with entry points for text, coded, numbered, binary, level-only and
 * leveled-pair log records.
 */
package BelvaTec;

/**
 * Receives log events.
 */
public interface LogSink extends LogListener {
    void logMessage(String message, int level, String category);

    void logText(String text);

    void logCode(int code, String data);

    void logId(int id);

    void logBinary(int type, long sequence, int length, byte[] data);

    void logLevel(int level);

    void logPair(int level, String text);

}
