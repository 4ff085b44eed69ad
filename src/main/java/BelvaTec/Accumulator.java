package BelvaTec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A growing byte buffer: text is kept as UTF-8, and a Base64 token can be decoded in place.
 */
public class Accumulator
{
    /**
     * All content is kept as bytes; every text method decodes the whole buffer as UTF-8 each time
     * it is called.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int mark;

    public void set(String value)
    {
        bytes.reset();
        // A null value leaves the buffer empty.
        if (value != null)
            append(value.getBytes(StandardCharsets.UTF_8));
    }

    public void setBytes(byte[] value)
    {
        bytes.reset();
        if (value != null)
            append(value);
    }

    public void append(byte[] value)
    {
        // Appends the whole array; a null array throws NullPointerException.
        bytes.write(value, 0, value.length);
    }

    /** Replaces the Base64 text held by the bytes it stands for. */
    public void decode()
    {
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks, so
        // wrapped text decodes too.
        setBytes(Base64.getMimeDecoder().decode(bytes.toByteArray()));
    }

    public void clear()
    {
        bytes.reset();
    }

    public byte[] toByteArray()
    {
        return bytes.toByteArray();
    }

    @Override
    public String toString()
    {
        // Bytes that are not valid UTF-8 become U+FFFD.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The number of bytes held. */
    public int length()
    {
        // This counts bytes, not chars: "é" counts 2.
        return bytes.size();
    }

    public void append(String text)
    {
        append(text.getBytes(StandardCharsets.UTF_8));
    }

    public void appendLong(long value)
    {
        append(Long.toString(value));
    }

    public boolean endsWith(String suffix)
    {
        return toString().endsWith(suffix);
    }

    public boolean textEquals(String text)
    {
        return toString().equals(text);
    }

    public int lastIndexOf(char c)
    {
        // The index is in chars of the decoded text, not bytes; -1 when c is absent.
        return toString().lastIndexOf(c);
    }

    /** Keeps the text from start up to end. */
    public void retain(int start, int end)
    {
        set(toString().substring(start, end));
    }

    /** A position marked in the text. */
    public int getMark()
    {
        return mark;
    }

    /** Holds the text again, with its mark. */
    public void restore(String text, int mark)
    {
        set(text);
        // set leaves the mark untouched, so the mark is assigned after it.
        this.mark = mark;
    }
}
