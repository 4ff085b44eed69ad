package BelvaTec;

/**
 * A container or blob that a listing gave.
 */
public class BlobItem
{
    private final String name;

    public BlobItem(String name)
    {
        // The name is kept exactly as the listing gave it.
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
