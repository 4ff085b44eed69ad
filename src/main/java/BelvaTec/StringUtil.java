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
        // Same test as isEmpty: null or zero length, so white space counts as text.
        return isEmpty(value);
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        // Two nulls are equal; null never equals a text.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The whole number a text holds; empty text gives defaultValue, unreadable text fails. */
    public static int toInt(String value, int defaultValue) throws DataContextException
    {
        try
        {
            // The text is trimmed first, so " 12 " gives 12, while "1.5" fails.
            return isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new DataContextException("StringUtil", "'" + value + "' is not a whole number.");
        }
    }

    /** 1, true, on or yes, or 0, false, off or no, ignoring case; empty text gives defaultValue. */
    public static boolean toBoolean(String value, boolean defaultValue) throws DataContextException
    {
        if (isEmpty(value))
            return defaultValue;
        // isTrue trims the value, so " yes " counts as true.
        if (isTrue(value, false))
            return true;
        // matches() needs the whole text to match, so "nope" is not "no".
        if (value.trim().matches("(?i)0|false|off|no"))
            return false;
        throw new DataContextException("StringUtil", "'" + value + "' is not a truth value.");
    }

    /** Whether text is the query, ignoring case and runs of white space, alone or before more text. */
    public static boolean matchesQuery(String query, String text)
    {
        // "select   *\n from t" becomes "SELECT * FROM T", which matches "SELECT *"; the query is
        // upper-cased but not trimmed or re-spaced.
        String normal = text == null ? "" : text.trim().replaceAll("\\s+", " ").toUpperCase(java.util.Locale.ROOT);
        String wanted = query.toUpperCase(java.util.Locale.ROOT);
        // A space must follow the query, so "SELECTED" does not match "SELECT".
        return normal.equals(wanted) || normal.startsWith(wanted + " ");
    }

    /** A name as names are compared: trimmed, in upper case. */
    public static String normalizeName(String name)
    {
        // Trimmed before upper-casing in the root locale, so " abc " and "ABC" compare equal.
        return name == null ? null : toUpperCase(name.trim());
    }

    /** The value, or defaultValue when it is null. */
    public static String valueOrDefault(String value, String defaultValue)
    {
        return value != null ? value : defaultValue;
    }

    /** Equal texts, where two nulls are equal. */
    public static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** The form a name is kept under in a lookup table: upper case. */
    public static String toLookupKey(String name)
    {
        // Not trimmed, unlike normalizeName.
        return toUpperCase(name);
    }

    public static boolean startsWith(String value, String prefix, boolean ignoreCase)
    {
        // Either null gives false; a prefix longer than the value gives false rather than
        // throwing.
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
            // Replaced in index order: with args "{1}" and "x", "{0}" ends as "x". A null argument
            // becomes "null".
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String formatTimestamp(java.util.Date value, String pattern)
    {
        // A new formatter on every call, so no formatter is shared between threads.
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
            // Can return before millis pass, on a notify or spuriously; 0 waits until notified.
            lock.wait(millis);
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is set again so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wakes every thread waiting on the lock; the caller holds the lock.
     */
    public static void signalAll(Object lock)
    {
        // Throws IllegalMonitorStateException when the caller does not hold the lock.
        lock.notifyAll();
    }

    /** "true", "yes", "on" or "1" ignoring case; an empty value gives defaultValue. */
    public static boolean isTrue(String value, boolean defaultValue)
    {
        if (isEmpty(value))
            return defaultValue;
        String text = value.trim();
        // The text is trimmed, so " On " is true; only "1" is compared exactly.
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("on") || text.equals("1");
    }

    /** The text of a value; null gives "". */
    public static String asString(Object value)
    {
        return value == null ? "" : value.toString();
    }

    public static int parseInt(String value, int defaultValue)
    {
        // Goes through double: "3.9" gives 3, and values beyond int range clamp to
        // Integer.MAX_VALUE or MIN_VALUE.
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
            // Reads to the end of the stream; the stream is left open.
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
        // With ignoreCase both texts are upper-cased in the root locale before comparing.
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
        // Plain text, not a regex; an empty from puts to around every character, so "ab" gives
        // "-a-b-".
        return value.replace(from, to);
    }

    public static String replaceRegex(String value, String regex, String replacement)
    {
        // Follows String.replaceAll, so '$' and '\' in the replacement are special.
        return value.replaceAll(regex, replacement);
    }

    /** The parts of a text between separators; trailing empty parts are dropped. */
    public static String[] split(String value, String separator)
    {
        // The separator is quoted, so "." splits on dots, not on any character; "a,b,," gives a
        // and b.
        return value.split(java.util.regex.Pattern.quote(separator));
    }

    /** The parts of a text between any of the delimiter characters; skipEmpty drops empty parts. */
    public static String[] split(String value, boolean skipEmpty, String delimiters)
    {
        java.util.List<String> parts = new java.util.ArrayList<>();
        int start = 0;
        // i runs one past the end so the last part is added; unlike split(value, separator), "a,"
        // gives a and "" unless skipEmpty is set.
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

    /** The name a function's errors carry: its class's simple name. */
    public static String nameOf(Object function)
    {
        return function.getClass().getSimpleName();
    }

    /** A whole number, with an optional sign. */
    public static boolean isInteger(String value)
    {
        // Only digits after the sign, so "1.0", " 1" and "" fail; there is no range check against
        // int.
        return value != null && value.matches("[-+]?\\d+");
    }

    /** The decimal number a text holds; empty or unreadable text gives defaultValue. */
    public static java.math.BigDecimal toDecimal(String value, java.math.BigDecimal defaultValue)
    {
        try
        {
            // A null value throws on trim, and that is caught, so null also gives defaultValue;
            // "1e3" is accepted.
            return new java.math.BigDecimal(value.trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }

    /** The text of a value, a decimal without an exponent; null gives null. */
    public static String toText(Object value)
    {
        // toPlainString writes 1E+3 as "1000".
        return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString() : value == null ? null : value.toString();
    }

    /** The first length characters, or the whole text when it is shorter. */
    public static String prefix(String value, int length)
    {
        // A negative length makes substring throw.
        return value.length() <= length ? value : value.substring(0, length);
    }

    /** The text in Unicode normalization form C; null stays null. */
    public static String normalize(String value)
    {
        return value == null ? null : java.text.Normalizer.normalize(value, java.text.Normalizer.Form.NFC);
    }

    /** Random letters and digits. */
    public static String randomChars(int length)
    {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // SecureRandom, so outputs are not predictable from earlier ones; length 0 gives "".
        java.util.Random random = new java.security.SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++)
            text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    /** A JSON string's text with its backslash escapes replaced by the characters they stand for. */
    public static String unescape(String value)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A backslash at the very end is kept as it is.
            if (c != '\\' || i + 1 == value.length())
            {
                text.append(c);
                continue;
            }
            c = value.charAt(++i);
            // An escape outside bfnrt, such as \/ or \", gives the character after the backslash.
            int code = "bfnrt".indexOf(c);
            if (c == 'u' && i + 4 < value.length())
            {
                text.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                // Skips the hex digits; the loop's i++ then moves past the last one.
                i += 4;
            }
            else
                text.append(code >= 0 ? "\b\f\n\r\t".charAt(code) : c);
        }
        return text.toString();
    }

    /** URL encoding in UTF-8 (a space becomes '+'); for a body's bytes see encode(byte[]). */
    public static String encode(String value)
    {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Splits name=value&... into decoded names and values; a pair without '=' has an empty value. */
    public static void splitPairs(String query, java.util.Vector names, java.util.Vector values)
    {
        for (String pair : query.split("&"))
        {
            int equals = pair.indexOf('=');
            // "a=1&b" gives names a and b with values "1" and ""; '+' decodes to a space.
            names.add(java.net.URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8));
            values.add(equals < 0 ? "" : java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * A field of the date and time a text holds, read with pattern: field is a date pattern such
     * as "yyyy" or "d", and none gives the month.
     */
    public static java.util.Map.Entry<String, Object> parse(String text, String pattern, String field) throws DriverException
    {
        String part = isEmpty(field) ? "M" : field;
        return new java.util.AbstractMap.SimpleEntry<String, Object>(part, DateTimeValue.parse(text, pattern).format(part));
    }

    /** Whether the error, or one of the errors that caused it, is of the type. */
    public static boolean isCausedBy(Throwable error, Class<? extends Throwable> type)
    {
        // The walk starts with the error itself; a null error gives false.
        for (Throwable cause = error; cause != null; cause = cause.getCause())
            if (type.isInstance(cause))
                return true;
        return false;
    }

    /** Base64 of a body. */
    public static String encode(byte[] data) throws DriverException
    {
        // Null data encodes as an empty body, giving "".
        return java.util.Base64.getEncoder().encodeToString(data == null ? new byte[0] : data);
    }

    /** A body decoded in the named charset, UTF-8 when none is named. */
    public static String decode(byte[] data, String charset) throws DriverException
    {
        try
        {
            // The charset is looked up by name; a name Java does not know throws
            // UnsupportedEncodingException.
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
        // When append is false the file's content is replaced; the writer is closed even when
        // write fails.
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
