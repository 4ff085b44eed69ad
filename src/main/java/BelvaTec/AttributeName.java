package BelvaTec;

/**
 * An attribute name resolved against an item's namespaces: the key its values are kept under.
 */
public class AttributeName
{
    public final String key;

    public AttributeName(String key)
    {
        // Holds the key as already resolved; nothing is resolved here.
        this.key = key;
    }
}
