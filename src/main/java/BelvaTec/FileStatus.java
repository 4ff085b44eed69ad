package BelvaTec;

/**
 * What a file system tells of one entry: its name within its folder, whether it is a folder,
 * its length and the time it last changed.
 */
public class FileStatus
{
    /**
     * Starts as "" rather than null, so an unfilled status still has a name.
     */
    public String name = "";
    public boolean directory;
    public long length;
    public long modificationTime;
}
