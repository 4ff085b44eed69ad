package BelvaTec;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers of the script elements.
 */
public final class ScriptUtil
{
    public static String quoteRegex(String text)
    {
        return Pattern.quote(text);
    }

    public static boolean isInteger(String text)
    {
        // Allows only an optional sign and digits, after trimming. The range is not checked, so
        // toInt can still throw for "99999999999".
        return text.trim().matches("[-+]?\\d+");
    }

    public static int toInt(String text)
    {
        return Integer.parseInt(text.trim());
    }

    /**
     * The key of an attribute name: lower case, with a "prefix:" kept only when the item
     * declares that namespace; null for a prefix it does not declare.
     */
    public static AttributeName resolveAttribute(String name, Map<String, String> namespaces)
    {
        int colon = name.indexOf(':');
        // colon > 0 means a leading colon is no prefix. The prefix is lower-cased, so namespaces
        // must be keyed in lower case: "XLink:href" needs "xlink".
        if (colon > 0 && !namespaces.containsKey(name.substring(0, colon).toLowerCase()))
            return null;
        return new AttributeName(name.toLowerCase());
    }
}
