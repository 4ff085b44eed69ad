package BelvaTec;

import java.util.Map;
import java.util.TreeMap;

/**
 * The connection's properties, looked up by name ignoring case, with its logger.
 */
public class SessionContext
{
    /**
     * Keys ignore case: "charset" and "Charset" are one entry, and putAll keeps whichever the
     * source map gives last.
     */
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Logger logger;
    private final TypeConverter typeConverter = new TypeConverter();
    private long position;
    private DataContext dataContext;
    private MetadataProvider metadataProvider;

    public SessionContext(Map<String, String> properties, Logger logger)
    {
        // Null properties leave the map empty, so every lookup falls to the defaults.
        if (properties != null)
            this.properties.putAll(properties);
        this.logger = logger;
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    /** The session's name: the database it works in. */
    public String getName()
    {
        return getSetting("Database");
    }

    /** The value given, or else the default of the property table. */
    public String getSetting(String name)
    {
        String value = getProperty(name);
        if (value != null)
            return value;
        String[] table = InformixPropertyDefinitions.instance.getDefinitions();
        // The table is read in rows of 19 strings, with the name at 19k and its default at 19k+3.
        // The loop stops before a row too short to hold that default.
        for (int i = 0; i + 3 < table.length; i += 19)
            if (table[i].equalsIgnoreCase(name))
                return table[i + 3];
        return null;
    }

    public int getIntProperty(String name, int defaultValue)
    {
        return StringUtil.parseInt(getProperty(name), defaultValue);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue)
    {
        return StringUtil.isTrue(getProperty(name), defaultValue);
    }

    /** A setting of the driver's configuration, or defaultValue when it has none. */
    public boolean hasCapability(ConfigKey key, boolean defaultValue)
    {
        Object value = DriverConfig.defaults.get(key);
        // Values that are absent or not Boolean give defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** How SQL text is parsed: the driver's dialect. */
    public Object getParserOptions()
    {
        return Tree.defaultDialect();
    }

    public Logger getLogger()
    {
        return logger;
    }

    /** The functions the session's local evaluation knows. */
    public MetadataProvider getMetadataProvider()
    {
        // Made on first use; each later call gives the same one.
        if (metadataProvider == null)
            metadataProvider = new MetadataProvider();
        return metadataProvider;
    }

    /** The data context that runs the session's statements. */
    public DataContext getDataContext()
    {
        return dataContext;
    }

    void setDataContext(DataContext dataContext)
    {
        this.dataContext = dataContext;
    }

    /** The character set named by the Charset property, or null for the server's own. */
    public String getEncoding()
    {
        return getProperty("Charset");
    }

    /** The length a column reader starts with before a value sets its own. */
    public long getPosition()
    {
        return position;
    }

    public TypeConverter getTypeConverter()
    {
        return typeConverter;
    }
}
