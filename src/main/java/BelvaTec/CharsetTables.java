package BelvaTec;

import java.util.Arrays;

/**
 * Builds the encode tables of a table-driven double-byte charset from its decode tables: one
 * string of 256 chars for the single bytes, and one string per lead byte for the second bytes
 * from min to max; U+FFFD marks a byte with no char.
 */
public final class CharsetTables
{
    public static final char UNMAPPED = '\uFFFD';

    /** The page of a lead byte that starts no double-byte char. */
    public static final char[] EMPTY_PAGE = new char[191];

    static
    {
        Arrays.fill(EMPTY_PAGE, UNMAPPED);
    }

    /**
     * Fills index (256 entries, one per high byte of a char) and table (256 entries per high byte
     * in use, after a first block for the unused ones) so that table[index[c >> 8] + (c & 0xFF)]
     * is the code of char c, a byte value or a lead and second byte. Chars listed in decodeOnly
     * are left out; encodeOnly adds pairs of (code, char).
     */
    public static void buildEncodeTables(String[] pages, String singleBytes, String decodeOnly, String encodeOnly, int min, int max, char[] table, char[] index)
    {
        Arrays.fill(table, UNMAPPED);
        Arrays.fill(index, (char) 0);
        // Block 0 to 255 stays all U+FFFD: a high byte with no chars keeps index 0 and lands
        // there.
        int next = 256;
        for (int b = 0; b < singleBytes.length(); b++)
            next = put(singleBytes.charAt(b), b, decodeOnly, table, index, next);
        for (int lead = 0; lead < pages.length; lead++)
        {
            if (pages[lead] == null)
                continue;
            // A page holds second bytes from min on; chars past max are ignored. Lead 0x81 with
            // second 0x40 gives code 0x8140.
            for (int i = 0; i < pages[lead].length() && min + i <= max; i++)
                next = put(pages[lead].charAt(i), (lead << 8) | (min + i), decodeOnly, table, index, next);
        }
        if (encodeOnly != null)
            for (int i = 0; i + 1 < encodeOnly.length(); i += 2)
                next = put(encodeOnly.charAt(i + 1), encodeOnly.charAt(i), null, table, index, next);
    }

    private static int put(char c, int code, String decodeOnly, char[] table, char[] index, int next)
    {
        // Unmapped and decode-only chars get no entry.
        if (c == UNMAPPED || (decodeOnly != null && decodeOnly.indexOf(c) >= 0))
            return next;
        int high = c >> 8;
        // The first char with a new high byte opens the next 256-entry block, so table must hold
        // 256 per high byte in use, plus 256.
        if (index[high] == 0)
        {
            index[high] = (char) next;
            next += 256;
        }
        // A later code for the same char overwrites the earlier: double-byte codes win over single
        // bytes, encodeOnly over both.
        table[index[high] + (c & 0xFF)] = (char) code;
        return next;
    }
}
