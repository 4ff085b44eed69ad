package BelvaTec;

import java.util.Map;
import java.util.TreeMap;

/**
 * The connection's properties, looked up by name ignoring case, with its logger.
 */
public class SessionContext
{
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Logger logger;
    private final TypeConverter typeConverter = new TypeConverter();
    private long position;

    public SessionContext(Map<String, String> properties, Logger logger)
    {
        if (properties != null)
            this.properties.putAll(properties);
        this.logger = logger;
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public int getIntProperty(String name, int defaultValue)
    {
        return StringUtil.parseInt(getProperty(name), defaultValue);
    }

    public Logger getLogger()
    {
        return logger;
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
