package BelvaTec;

import java.nio.charset.StandardCharsets;

/**
 * String helpers shared by the driver: emptiness and prefix checks, "{n}" message formatting,
 * trimming, text decoding and the wait/notify calls used by the reply readers.
 */
public class StringUtil
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value)
    {
        return isEmpty(value);
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Equal texts, where two nulls are equal. */
    public static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** The form a name is kept under in a lookup table: upper case. */
    public static String toLookupKey(String name)
    {
        return toUpperCase(name);
    }

    public static boolean startsWith(String value, String prefix, boolean ignoreCase)
    {
        return value != null && prefix != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /**
     * Replaces each "{n}" in the pattern with the n-th argument.
     */
    public static String format(String pattern, Object[] args)
    {
        String text = pattern;
        for (int i = 0; args != null && i < args.length; i++)
        {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String formatTimestamp(java.util.Date value, String pattern)
    {
        return new java.text.SimpleDateFormat(pattern).format(value);
    }

    public static String trim(String value)
    {
        return value == null ? null : value.trim();
    }

    /**
     * Decodes the text of a reply field, sent one byte per character.
     */
    public static String decodeText(byte[] bytes)
    {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Waits on the lock for at most the given milliseconds; the caller holds the lock.
     */
    public static void waitOn(Object lock, long millis)
    {
        try
        {
            lock.wait(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wakes every thread waiting on the lock; the caller holds the lock.
     */
    public static void signalAll(Object lock)
    {
        lock.notifyAll();
    }

    /** "true", "yes", "on" or "1" ignoring case; an empty value gives defaultValue. */
    public static boolean isTrue(String value, boolean defaultValue)
    {
        if (isEmpty(value))
            return defaultValue;
        String text = value.trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("on") || text.equals("1");
    }

    /** The text of a value; null gives "". */
    public static String asString(Object value)
    {
        return value == null ? "" : value.toString();
    }

    public static int parseInt(String value, int defaultValue)
    {
        return (int) parseDouble(value, defaultValue);
    }

    public static float parseFloat(String value, float defaultValue)
    {
        return (float) parseDouble(value, defaultValue);
    }

    /** The number a text holds; empty or unreadable text gives defaultValue. */
    public static double parseDouble(String value, double defaultValue)
    {
        try
        {
            return isEmpty(value) ? defaultValue : Double.parseDouble(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public static byte[] readAllBytes(java.io.InputStream input) throws DataContextException
    {
        try
        {
            return input.readAllBytes();
        }
        catch (java.io.IOException e)
        {
            throw new DataContextException("IO", e.getMessage());
        }
    }

    public static boolean regionMatches(String a, int offsetA, String b, int offsetB, int length)
    {
        return a.regionMatches(offsetA, b, offsetB, length);
    }

    public static String toUpperCase(String value)
    {
        return value == null ? null : value.toUpperCase(java.util.Locale.ROOT);
    }

    public static boolean containsIgnoreCase(String value, String part, boolean ignoreCase)
    {
        if (value == null || part == null)
            return false;
        return ignoreCase ? value.toUpperCase(java.util.Locale.ROOT).contains(part.toUpperCase(java.util.Locale.ROOT)) : value.contains(part);
    }

    /** The message of an error, or its class name when it has none. */
    public static String describe(Exception e)
    {
        return e.getMessage() == null ? e.getClass().getName() : e.getMessage();
    }

    /** The lower-case text of a value; a literal gives its text. */
    public static String toLowerString(Object value) throws DriverException
    {
        String text = value instanceof Column ? ((Column) value).asString(null) : value == null ? null : value.toString();
        return text == null ? null : text.toLowerCase(java.util.Locale.ROOT);
    }

    /** The ASCII bytes of a text; other chars become '?'. */
    public static byte[] toBytes(String value)
    {
        return value.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** The text with every occurrence of one string replaced by another. */
    public static String replace(String value, String from, String to)
    {
        return value.replace(from, to);
    }

    public static String replaceRegex(String value, String regex, String replacement)
    {
        return value.replaceAll(regex, replacement);
    }

    /** The parts of a text between separators; trailing empty parts are dropped. */
    public static String[] split(String value, String separator)
    {
        return value.split(java.util.regex.Pattern.quote(separator));
    }

    /** The parts of a text between any of the delimiter characters; skipEmpty drops empty parts. */
    public static String[] split(String value, boolean skipEmpty, String delimiters)
    {
        java.util.List<String> parts = new java.util.ArrayList<>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++)
        {
            if (i == value.length() || delimiters.indexOf(value.charAt(i)) >= 0)
            {
                if (!skipEmpty || i > start)
                    parts.add(value.substring(start, i));
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    /** Base64 of a body. */
    public static String encode(byte[] data) throws DriverException
    {
        return java.util.Base64.getEncoder().encodeToString(data == null ? new byte[0] : data);
    }

    /** A body decoded in the named charset, UTF-8 when none is named. */
    public static String decode(byte[] data, String charset) throws DriverException
    {
        try
        {
            return new String(data == null ? new byte[0] : data, isNullOrEmpty(charset) ? "UTF-8" : charset);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new DriverException("Charset", "Unknown charset: " + charset + ".");
        }
    }

    /** Writes the text to the file in UTF-8, after what it holds when append is set. */
    public static void writeText(String text, String file, boolean append) throws DriverException
    {
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, append), StandardCharsets.UTF_8))
        {
            out.write(text);
        }
        catch (java.io.IOException e)
        {
            throw new DriverException("File", describe(e), e);
        }
    }
}
