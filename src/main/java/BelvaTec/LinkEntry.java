package BelvaTec;

/**
 * A QRYDSC link triplet: the type it resolves to, the id it replaces and its attribute.
 */
public final class LinkEntry
{
    public final int resolvedId;
    public final int referenceId;
    public final int attribute;

    public LinkEntry(int resolvedId, int referenceId, int attribute)
    {
        this.resolvedId = resolvedId;
        this.referenceId = referenceId;
        this.attribute = attribute;
    }
}
