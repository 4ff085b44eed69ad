package BelvaTec;

/**
 * Reply holder: the SQLCA of an SQLCARD.
 */
public final class CountRecord
{
    /**
     * This starts null and holds nothing until a reply sets it.
     */
    public FileHeader count;
}
