package BelvaTec;

/**
 * PKGNAMCSN: database, collection and package names, consistency token and section number.
 */
public final class ContentRecord
{
    public int length;
    public int codepoint;
    public String databaseName;
    public String collectionId;
    public String packageId;
    public String consistencyToken;
    /**
     * Plain holder: numbers start at 0 and names at null until filled.
     */
    public int sectionNumber;
}
