/*
 * parse merges a Properties object and a string of Name=Value; pairs into one map. describe turns
 * that map into DriverPropertyInfo entries by walking the property table in strides of 19 strings.
 */
package BelvaTec;

import java.sql.DriverPropertyInfo;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads connection properties from a URL's Name=Value; pairs ('quoted' values may hold ';')
 * and the given Properties, and describes them from the property table.
 */
public final class InformixProperties
{
    public static Map<String, String> parse(String pairs, Properties info)
    {
        // Keys ignore case, so a URL pair replaces an info entry whose name differs only in case.
        Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (info != null)
            for (String name : info.stringPropertyNames())
                properties.put(name, info.getProperty(name));
        int i = 0;
        while (i < pairs.length())
        {
            int equals = pairs.indexOf('=', i);
            // Parsing stops when no '=' is left, so a trailing piece without one is ignored.
            if (equals < 0)
                break;
            String name = pairs.substring(i, equals).trim();
            StringBuilder value = new StringBuilder();
            int j = equals + 1;
            // For Password='a;b''c';X=1, the opening quote is skipped, ';' inside the quotes is
            // kept, '' becomes one quote and the next quote ends quoting. The unquoted ';' then
            // ends the pair with the value a;b'c, and i moves to X.
            boolean quoted = j < pairs.length() && pairs.charAt(j) == '\'';
            for (j += quoted ? 1 : 0; j < pairs.length(); j++)
            {
                char c = pairs.charAt(j);
                if (quoted && c == '\'' && j + 1 < pairs.length() && pairs.charAt(j + 1) == '\'')
                    value.append(pairs.charAt(++j));
                else if (quoted && c == '\'')
                    quoted = false;
                else if (!quoted && c == ';')
                    break;
                else
                    value.append(c);
            }
            // A pair with an empty name is dropped. Values are trimmed even when quoted, so quotes
            // do not keep leading or trailing spaces.
            if (!name.isEmpty())
                properties.put(name, value.toString().trim());
            i = j + 1;
        }
        return properties;
    }

    /** One entry per property of the table: its value or default, description and choices. */
    public static DriverPropertyInfo[] describe(Map<String, String> properties)
    {
        String[] table = InformixPropertyDefinitions.instance.getDefinitions();
        // Integer division ignores any last strings that do not fill a whole entry of 19.
        DriverPropertyInfo[] infos = new DriverPropertyInfo[table.length / 19];
        for (int k = 0; k < infos.length; k++)
        {
            // Entry k starts at 19k, so k = 2 starts at 38. Its strings hold the name at +0, the
            // default at +3, comma-separated choices at +4, the description at +5 and the required
            // flag at +6.
            int at = k * 19;
            String value = properties.get(table[at]);
            infos[k] = new DriverPropertyInfo(table[at], value != null ? value : table[at + 3]);
            infos[k].description = table[at + 5];
            infos[k].required = "true".equals(table[at + 6]);
            infos[k].choices = table[at + 4].isEmpty() ? null : table[at + 4].split(",");
        }
        return infos;
    }
}
