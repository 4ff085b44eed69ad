/*
 * Maps numeric code pages to Java Charset objects through two static maps that are filled lazily
 * on the first call to forCodePage. charsetsByCodePage holds preloaded charsets and also caches
 * every charset later resolved by name. namesByCodePage holds charset names that are passed to
 * Charset.forName for code pages that were not preloaded. fromLabel is separate: it turns a
 * locale-style label into a charset by dropping the text before the first dot.
 */
package BelvaTec;

import java.nio.charset.Charset;
import java.util.HashMap;

public class CharsetMapper {
    /**
     * Preloaded entries plus resolved lookups. Because forCodePage reads this map first, a key
     * found here always wins over the same key in namesByCodePage.
     */
    private static final HashMap<Integer, Charset> charsetsByCodePage = new HashMap();
    private static final HashMap<Integer, String> namesByCodePage = new HashMap();

    /**
     * Fills the preloaded entries. Because these are read first, 897 yields JIS0201 and never
     * CP897, and 835 yields the Cp835Charset instance. A single IBM939 instance is shared by 939,
     * 1027 and 1399, so those three keys return the same object. Charset.forName throws here if
     * the JVM lacks one of the named charsets.
     */
    private static void initCharsets() {
        charsetsByCodePage.put(1208, Charset.forName("utf8"));
        charsetsByCodePage.put(1200, Charset.forName("utf-16be"));
        charsetsByCodePage.put(367, Charset.forName("ascii"));
        // Held in a variable and stored under 930 further down.
        Charset japanese = Charset.forName("IBM930");
        charsetsByCodePage.put(5026, new Cp5026Charset());
        charsetsByCodePage.put(5035, new Cp5035Charset());
        charsetsByCodePage.put(835, new Cp835Charset());
        charsetsByCodePage.put(897, Charset.forName("JIS0201"));
        charsetsByCodePage.put(930, japanese);
        charsetsByCodePage.put(937, Charset.forName("IBM937"));
        Charset japaneseExtended = Charset.forName("IBM939");
        charsetsByCodePage.put(939, japaneseExtended);
        charsetsByCodePage.put(1027, japaneseExtended);
        charsetsByCodePage.put(1399, japaneseExtended);
    }

    /**
     * Names used only for code pages missing from charsetsByCodePage. Once a name has been
     * resolved, the charset is cached in that map, so each name is looked up at most once per code
     * page.
     */
    private static void initCodePageNames() {
        namesByCodePage.put(1250, "CP1250");
        namesByCodePage.put(1251, "CP1251");
        namesByCodePage.put(1252, "CP1252");
        namesByCodePage.put(1253, "CP1253");
        namesByCodePage.put(1254, "CP1254");
        namesByCodePage.put(1255, "CP1255");
        namesByCodePage.put(1256, "CP1256");
        namesByCodePage.put(1257, "CP1257");
        namesByCodePage.put(1258, "CP1258");
        namesByCodePage.put(37, "CP037");
        namesByCodePage.put(273, "CP273");
        namesByCodePage.put(277, "CP277");
        namesByCodePage.put(278, "CP278");
        namesByCodePage.put(280, "CP280");
        namesByCodePage.put(284, "CP284");
        namesByCodePage.put(285, "CP285");
        namesByCodePage.put(290, "CP290");
        namesByCodePage.put(297, "CP297");
        namesByCodePage.put(300, "CP300");
        namesByCodePage.put(301, "CP301");
        namesByCodePage.put(420, "CP420");
        namesByCodePage.put(524, "CP424");
        namesByCodePage.put(437, "CP437");
        namesByCodePage.put(500, "CP500");
        namesByCodePage.put(737, "CP737");
        namesByCodePage.put(775, "CP775");
        namesByCodePage.put(806, "ISCII91");
        namesByCodePage.put(813, "ISO8859-7");
        namesByCodePage.put(819, "ISO8859-1");
        namesByCodePage.put(833, "CP833");
        namesByCodePage.put(834, "CP834");
        namesByCodePage.put(835, "CP835");
        namesByCodePage.put(836, "CP836");
        namesByCodePage.put(837, "CP837");
        namesByCodePage.put(838, "CP838");
        namesByCodePage.put(850, "CP850");
        namesByCodePage.put(852, "CP852");
        namesByCodePage.put(855, "CP855");
        namesByCodePage.put(856, "CP856");
        namesByCodePage.put(857, "CP857");
        namesByCodePage.put(858, "CP858");
        namesByCodePage.put(859, "CP859");
        namesByCodePage.put(860, "CP860");
        namesByCodePage.put(861, "CP861");
        namesByCodePage.put(862, "CP862");
        namesByCodePage.put(863, "CP863");
        namesByCodePage.put(864, "CP864");
        namesByCodePage.put(865, "CP865");
        namesByCodePage.put(866, "CP866");
        namesByCodePage.put(868, "CP868");
        namesByCodePage.put(869, "CP869");
        namesByCodePage.put(870, "CP870");
        namesByCodePage.put(871, "CP871");
        namesByCodePage.put(874, "CP874");
        namesByCodePage.put(875, "CP875");
        namesByCodePage.put(878, "KOI8-R");
        namesByCodePage.put(897, "CP897");
        namesByCodePage.put(912, "ISO8859-2");
        namesByCodePage.put(913, "ISO8859-3");
        namesByCodePage.put(914, "ISO8859-4");
        namesByCodePage.put(915, "ISO8859-5");
        namesByCodePage.put(916, "ISO8859-8");
        namesByCodePage.put(918, "CP918");
        namesByCodePage.put(920, "ISO8859-9");
        namesByCodePage.put(921, "CP921");
        namesByCodePage.put(922, "CP922");
        namesByCodePage.put(923, "CP923");
        namesByCodePage.put(924, "CP924");
        namesByCodePage.put(927, "CP927");
        namesByCodePage.put(930, "CP930");
        namesByCodePage.put(932, "MS932");
        namesByCodePage.put(933, "CP933");
        namesByCodePage.put(935, "CP935");
        namesByCodePage.put(937, "CP937");
        namesByCodePage.put(939, "CP939");
        namesByCodePage.put(942, "CP942");
        namesByCodePage.put(943, "CP943");
        namesByCodePage.put(947, "CP947");
        namesByCodePage.put(948, "CP948");
        namesByCodePage.put(949, "CP949");
        namesByCodePage.put(950, "CP950");
        namesByCodePage.put(951, "CP951");
        namesByCodePage.put(954, "CP33722");
        namesByCodePage.put(964, "CP964");
        namesByCodePage.put(970, "CP970");
        namesByCodePage.put(971, "CP971");
        namesByCodePage.put(1006, "CP1006");
        namesByCodePage.put(1025, "CP1025");
        namesByCodePage.put(1026, "CP1026");
        namesByCodePage.put(1027, "CP1027");
        namesByCodePage.put(1041, "CP1041");
        namesByCodePage.put(1043, "CP1043");
        namesByCodePage.put(1046, "CP1046");
        namesByCodePage.put(1047, "CP1047");
        namesByCodePage.put(1051, "ROMAN8");
        namesByCodePage.put(1088, "CP1088");
        namesByCodePage.put(1089, "ISO8859-6");
        namesByCodePage.put(1097, "CP1097");
        namesByCodePage.put(1098, "CP1098");
        namesByCodePage.put(1112, "CP1112");
        namesByCodePage.put(1114, "CP1114");
        namesByCodePage.put(1115, "CP1115");
        namesByCodePage.put(1122, "CP1122");
        namesByCodePage.put(1123, "CP1123");
        namesByCodePage.put(1124, "CP1124");
        namesByCodePage.put(1140, "CP1140");
        namesByCodePage.put(1141, "CP1141");
        namesByCodePage.put(1142, "CP1142");
        namesByCodePage.put(1143, "CP1143");
        namesByCodePage.put(1144, "CP1144");
        namesByCodePage.put(1145, "CP1145");
        namesByCodePage.put(1146, "CP1146");
        namesByCodePage.put(1147, "CP1147");
        namesByCodePage.put(1148, "CP1148");
        namesByCodePage.put(1149, "CP1149");
        namesByCodePage.put(1163, "CP1129");
        namesByCodePage.put(1275, "MACROMAN");
        namesByCodePage.put(1280, "MACGREEK");
        namesByCodePage.put(1282, "MACTURKISH");
        namesByCodePage.put(1283, "MACCYRILLIC");
        namesByCodePage.put(1284, "MACCROATIAN");
        namesByCodePage.put(1285, "MACROMANIA");
        namesByCodePage.put(1286, "MACICELAND");
        namesByCodePage.put(1351, "CP1351");
        namesByCodePage.put(1362, "CP1362");
        namesByCodePage.put(1363, "CP1363");
        namesByCodePage.put(1364, "CP1364");
        namesByCodePage.put(1370, "CP1370");
        namesByCodePage.put(1371, "CP1371");
        namesByCodePage.put(1380, "CP1380");
        namesByCodePage.put(1381, "CP1381");
        namesByCodePage.put(1382, "CP1382");
        namesByCodePage.put(1383, "CP1383");
        namesByCodePage.put(1385, "CP1385");
        namesByCodePage.put(1388, "CP1388");
        namesByCodePage.put(1390, "CP1390");
        namesByCodePage.put(1386, "GBK");
        namesByCodePage.put(1392, "GB18030");
        namesByCodePage.put(1399, "CP1399");
    }

    /**
     * Returns the preloaded or cached charset when one is present. For a positive code page that
     * is missing, it resolves the charset through the name table and caches it, or returns null if
     * no name is known. A zero or negative code page skips resolution, and the plain map lookup
     * returns null for it.
     */
    public static synchronized Charset forCodePage(int codePage) {
        // The maps are checked again inside the lock so only one thread fills them. Reads and
        // cache writes happen while holding the class lock of this method.
        if (charsetsByCodePage.size() == 0) {
            synchronized (charsetsByCodePage) {
                if (charsetsByCodePage.size() == 0) {
                    initCharsets();
                }
            }
        }

        // Example: forCodePage(1252) is not preloaded and is positive, so the name table is filled
        // if needed. That gives "CP1252", whose charset is cached and returned; a second call
        // takes the final else branch.
        if (!charsetsByCodePage.containsKey(codePage) && codePage > 0) {
            if (namesByCodePage.size() == 0) {
                synchronized (namesByCodePage) {
                    if (namesByCodePage.size() == 0) {
                        initCodePageNames();
                    }
                }
            }

            // 300 is resolved as IBM300 and does not use the CP300 entry in the name table.
            if (codePage == 300) {
                Charset charset = Charset.forName("IBM300");
                charsetsByCodePage.put(codePage, charset);
                return charset;
            } else {
                String name = namesByCodePage.get(codePage);
                if (!StringUtil.isNullOrEmpty(name)) {
                    // Charset.forName throws UnsupportedCharsetException when the JVM has no
                    // charset by that name, and in that case nothing is cached.
                    Charset charset = Charset.forName(name);
                    charsetsByCodePage.put(codePage, charset);
                    return charset;
                } else {
                    // Unknown positive code pages are not cached, so every later call repeats this
                    // lookup.
                    return null;
                }
            }
        } else {
            return charsetsByCodePage.get(codePage);
        }
    }

    /**
     * Only the first dot splits the label, so "en_US.UTF-8" gives "UTF-8" and "a.b.c" gives "b.c".
     * A null or empty label returns null. Charset.forName throws for a name that is unknown or
     * malformed.
     */
    public static Charset fromLabel(String label) {
        if (!StringUtil.isNullOrEmpty(label)) {
            // drop everything up to the first '.'
            if (label.indexOf(46) > -1) {
                label = label.substring(label.indexOf(46) + 1);
            }

            // A label that ends in its first dot, such as "abc.", leaves nothing after the dot and
            // returns null.
            if (!StringUtil.isNullOrEmpty(label)) {
                return Charset.forName(label);
            }
        }

        return null;
    }
}
