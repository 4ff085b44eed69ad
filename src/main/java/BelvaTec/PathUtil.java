package BelvaTec;

/**
 * Splits a remote path into its first segment (the container or share) and the rest.
 */
public final class PathUtil
{
    /**
     * "/share/dir/a.txt" gives "share" and "dir/a.txt"; "/share/" gives "share" and "". With
     * dropLeadingSlash, a leading "/" is not part of the first segment.
     */
    public static void splitPath(String path, Accumulator first, Accumulator rest, boolean dropLeadingSlash)
    {
        // Without dropLeadingSlash, "/share/dir" gives "" and "share/dir", since the slash comes
        // first.
        String text = dropLeadingSlash && path.startsWith("/") ? path.substring(1) : path;
        int slash = text.indexOf('/');
        first.set(slash < 0 ? text : text.substring(0, slash));
        // Only the first slash splits; "a/b/c" gives "a" and "b/c".
        rest.set(slash < 0 ? "" : text.substring(slash + 1));
    }
}
