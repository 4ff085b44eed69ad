/*
 * Maps file operations onto the inherited adapter calls, turning a failed status fetch into false
 * for exists and building rename targets inside the source's directory; copying is rejected with
 * error 601.
 */
package BelvaTec;

class HadoopFileAdapter extends FileSystemAdapter {

    private ConnectionContext connection;
    private DateFormatter dateFormatter = new DateFormatter();
    private Accumulator stringBuilder = new Accumulator();

    public HadoopFileAdapter(Object owner, Object options, ConnectionContext connection) {
        super(owner, options);
        this.connection = connection;
    }

    public String formatTimestamp(long millis) {
        // The accumulator is shared, so this method is not reentrant and the result is copied out
        // through toString.
        stringBuilder.clear();

        try {
            dateFormatter.setTime(millis);
            dateFormatter.format(stringBuilder, "yyyy-MM-ddTHH:mm:ss.xxx'Z'");
        } catch (Exception e) {
            // Any formatting failure returns the raw millisecond count as digits instead of a date
            // string.
            stringBuilder.appendLong(millis);
        }

        return stringBuilder.toString();
    }

    public void mkdir(String path) {
        makeDirectory(path);
    }

    /**
     * A failing status fetch propagates before createEntry runs; on success the status list holds
     * just that one entry.
     */
    public void createFile(String path) {
        try {
            FileStatus status = new FileStatus();
            fetchStatus(path, status);
            getStatusList().clear();
            getStatusList().add(status);
        } catch (Throwable e) {
            throw e;
        }

        createEntry(path);
    }

    /**
     * Only ProtocolException counts as absent; other exceptions still propagate.
     */
    public boolean exists(String path) {
        FileStatus status = new FileStatus();

        try {
            fetchStatus(path, status);
            return true;
        } catch (ProtocolException unused) {
            return false;
        }
    }

    public void deleteFile(String path) {
        deleteEntry(path);
    }

    public void renameFile(String path) {
        renameEntry(path);
    }

    public void removeDirectory(String path) {
        deleteEntry(path);
    }

    // Keeps the parent directory of source and appends the new name
    public void moveFile(String source, String newName) {
        Accumulator target = new Accumulator();
        target.set(source);
        // For /a/b/c.txt and d.txt this keeps /a/b/ and gives /a/b/d.txt; with no slash,
        // lastIndexOf returns -1, nothing is kept and the target is just the new name.
        target.retain(0, target.lastIndexOf('/') + 1);
        target.append(newName);
        moveEntry(source, target.toString());
    }

    public void listFiles(String path) {
        listEntries(path);
    }

    public void copyFile(String unused1, String unused2) {
        throw new ProtocolException(601, "CopyFile is not supported for HadoopDFS.");
    }
}
