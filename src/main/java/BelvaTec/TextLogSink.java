/*
 * Turns each LogSink call into one formatted line of text. That line reaches the subclass's write
 * only when its level is at or below the threshold, which starts at 3 and is changed by logLevel.
 */
package BelvaTec;

/**
 * A log sink that writes each entry as one line of text.
 */
public abstract class TextLogSink implements LogSink
{
    private int level = 3;

    protected abstract void write(int level, String line);

    private void line(int level, String text)
    {
        // Lower numbers pass more often: with threshold 3, levels 1 to 3 are written and level 4
        // is dropped.
        if (level <= this.level)
            write(level, text);
    }

    @Override
    public void onLog(int level, String message) { line(level, message); }

    @Override
    public void logMessage(String message, int level, String category) { line(level, "[" + category + "] " + message); }

    @Override
    public void logText(String text) { line(1, text); }

    @Override
    public void logCode(int code, String data) { line(2, code + ": " + data); }

    @Override
    public void logId(int id) { line(3, "Id: " + id); }

    @Override
    public void logBinary(int type, long sequence, int length, byte[] data)
    {
        // Writes at most length bytes as hex, capped at the array's size so that a larger length
        // cannot read past its end.
        line(3, "Data " + type + " #" + sequence + ": " + ByteUtil.toHex(ByteUtil.subArray(data, 0, Math.min(length, data.length))));
    }

    @Override
    public void logLevel(int level) { this.level = level; }

    @Override
    public void logPair(int level, String text) { line(level, text); }
}
