package BelvaTec;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The base of a storage client: its settings, read and set through config, each checked by
 * checkProperty, which a client overrides to refuse what its store lacks; and the request,
 * response and event holders, the parts, tags and extras that its transfers use.
 */
public abstract class StorageClientBase<Q, R, E>
{
    protected final Object input;
    protected final Object output;
    /** The store's kind, as the client gives it. */
    protected final int kind;
    /**
     * Hashtable refuses null keys and values; a read carries a null value, and that is never
     * stored.
     */
    private final Hashtable<String, String> settings = new Hashtable<>();

    protected StorageClientBase(Object input, Object output, int kind)
    {
        this.input = input;
        this.output = output;
        this.kind = kind;
    }

    protected abstract Q createPrimary();

    protected abstract R createSecondary();

    protected abstract E createTertiary();

    protected abstract Vector getParts();

    protected abstract Vector getTags();

    protected abstract Vector getExtras();

    /** "Name" reads a setting, "Name=value" sets it and gives "". */
    public String config(String setting) throws ConfigurationException
    {
        // Only the first '=' splits, so "a=b=c" sets a to "b=c", and "a=" sets a to "".
        int equals = setting.indexOf('=');
        return checkProperty(equals < 0 ? new ConfigProperty(setting, null)
            : new ConfigProperty(setting.substring(0, equals), setting.substring(equals + 1)));
    }

    /** Keeps any setting the client does not refuse. */
    protected String checkProperty(ConfigProperty property) throws ConfigurationException
    {
        // Names are lower-cased in the root locale, so "Timeout" and "TIMEOUT" name one setting.
        String name = property.getName().toLowerCase(java.util.Locale.ROOT);
        if (property.getValue() == null)
            return settings.getOrDefault(name, "");
        settings.put(name, property.getValue());
        return "";
    }

    /**
     * Does nothing here; a client may override it.
     */
    public void notifyProgress(int byteIndex, int length, boolean[] status)
    {
    }

    public void notifyEvent(int code, String object, String bucket, long length, String header, String trace, String detail)
    {
    }
}
