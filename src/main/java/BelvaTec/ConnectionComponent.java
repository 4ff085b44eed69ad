package BelvaTec;

/**
 * Base of a component with named settings: handleProperty reads one (a query) or sets it, and
 * a subclass handles its own names before handing the rest on.
 */
public abstract class ConnectionComponent
{
    /** The provider's FIPS mode: key factories come from the FIPS provider. */
    public static boolean fipsMode;
    /**
     * One shared zero-length array; DEFAULT_PAYLOAD is this same object.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /** A message's payload when none is given. */
    public static final byte[] DEFAULT_PAYLOAD = EMPTY_BYTES;
    /** Chunks of text end at a line break. */
    public static final byte[] DEFAULT_DELIMITER = {'\r', '\n'};

    /**
     * Subclasses synchronise on this object rather than on the instance.
     */
    protected final Object lock = new Object();
    private final Object owner;

    protected ConnectionComponent(Object owner)
    {
        this.owner = owner;
    }

    /** Turns the component on or off; the base has nothing to switch. */
    public void setEnabled(boolean enabled) throws LogException
    {
    }

    /** The value on a query, "" after a set; a name no component knows is an error. */
    protected String handleProperty(PropertyAccessor property) throws ProtocolException
    {
        // This is reached only when no subclass took the name, so subclasses pass names they don't
        // know on to super.
        throw new ProtocolException(101, "Unknown setting: " + property.getName() + ".");
    }
}
