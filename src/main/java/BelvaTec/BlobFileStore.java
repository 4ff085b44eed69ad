/*
 * Maps path-style file operations onto the blob primitives inherited from AzureBlobBase. Each
 * public method splits its path with PathUtil.splitPath: the first part becomes the container and
 * the second part is the name inside it. It then calls the base class's blob or container calls. A
 * directory is a name ending in "/", backed by a placeholder blob of that name. The listing
 * settings (prefix, delimiter and prefix matching) are shared base state, so the methods that
 * change them reset them in finally blocks.
 */
package BelvaTec;

class BlobFileStore extends AzureBlobBase {
    public BlobFileStore(Object session, Object store) {
        super(session, store);
    }

    /**
     * Set true while exists probes an item and while downloadDirectory pages through a listing, so
     * other code can see that a lookup is under way.
     */
    public boolean inProgress = false;

    /**
     * Calls fetchItemInfo and reports found when it returns normally. A ProtocolException means
     * missing and is swallowed; any other exception reaches the caller.
     */
    private boolean exists(String name) {
        boolean exists = false;
        inProgress = true;
        try {
            fetchItemInfo(name);
            exists = true;
        } catch (ProtocolException pe) {
            // the item does not exist
        }
        inProgress = false;
        return exists;
    }

    /**
     * Rejects an empty container part with error 604. Otherwise it makes that part the current
     * container, so every later base-class call in the same operation targets it.
     */
    private void checkRemotePath(Accumulator remotePath) {
        if (remotePath.length() == 0) {
            throw new ProtocolException(604, "RemotePath must be specified.");
        }
        setContainer(remotePath.toString());
    }

    public void deleteFile(String path) {
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);
        checkRemotePath(dir);
        // A path that has a container but no name inside it is refused with 604.
        if (file.length() == 0) {
            throw new ProtocolException(604, "Invalid file name.");
        }
        deleteBlob(file.toString(), 0);
    }

    public void deleteDirectory(String path) {
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);
        checkRemotePath(dir);
        if (file.length() == 0) {
            throw new ProtocolException(604, "Invalid file name.");
        }
        deleteDirectoryItem(file.toString());
    }

    /**
     * Lists the blobs of the container named in path and fetches each one. With recursive false,
     * the "/" delimiter limits the listing to one level. A path with no container only pages
     * through listContainers and fetches nothing.
     */
    public void sync(String path, boolean recursive) {
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);

        // No container given: list every container page by page
        if (dir.length() == 0) {
            do {
                listContainers();
            } while (lengthOf(getContainerMarker()) > 0);
        } else {
            setContainer(dir.toString());
            if (!recursive) {
                setDelimiter("/");
            }

            if (file.length() > 0) {
                // The trailing "/" turns a prefix such as "docs" into "docs/", so that with prefix
                // matching it selects names under that folder but not "docs2".
                if (!file.endsWith("/")) {
                    file.append("/");
                }
                setPrefix(file.toString());
                setPrefixMatching(true);
            }
            try {
                // Pages are requested until getBlobMarker comes back empty, and the fetch loop
                // starts only after the last page has been requested.
                do {
                    listBlobs();
                } while (lengthOf(getBlobMarker()) > 0);
                // Each blob listed is downloaded into the store.
                for (int i = 0; i < getItems().size(); i++) {
                    getBlob(getItems().get(i).getName());
                }
            } finally {
                // These are reset in finally because they are shared base state; if left set, they
                // would filter the next listing even after a failed fetch.
                setDelimiter("");
                setPrefix("");
                setPrefixMatching(false);
            }
        }
    }

    public void createDirectory(String path) {
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);
        checkRemotePath(dir);
        if (file.length() == 0) {
            // create a new container.
            createContainer();
        } else {
            if (!file.endsWith("/")) {
                file.append("/");
            }
            // create a placeholder for the directory.
            putBlob(file.toString(), 0, -1L);
        }
    }

    public void downloadDirectory(String path) {
        BlobItem item;
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);
        checkRemotePath(dir);
        if (file.length() == 0) {
            // With no path inside the container the whole container is downloaded.
            sync(path, true);
        } else {
            if (!file.endsWith("/")) {
                file.append("/");
            }

            // The whole paged listing runs with inProgress raised and the prefix set, and both are
            // reset in finally whether the listing succeeds or throws.
            inProgress = true;
            try {
                setPrefix(file.toString());
                do {
                    listBlobs();
                } while (lengthOf(getBlobMarker()) > 0);
            } finally {
                inProgress = false;
                setPrefix("");
            }

            Object files = null;
            for (int i = 0; i < getItems().size(); i++) {
                item = (BlobItem)getItems().get(i);
                String itemName = item.getName();
                // Downloads every listed blob except the directory placeholder, which is made
                // last.
                if (!file.textEquals(itemName)) {
                    getBlob(itemName);
                }
            }
            getBlob(file.toString());
        }
    }

    public void uploadFile(String path) {
        Accumulator dir = new Accumulator();
        Accumulator file = new Accumulator();

        PathUtil.splitPath(path, dir, file, true);
        checkRemotePath(dir);
        if (file.length() == 0) {
            throw new ProtocolException(604, "Cannot upload files to the root of an AzureBlob account.");
        }

        // check if an item with the same name exists
        if (!overwrite && exists(file.toString())) {
            throw new ProtocolException(608, "Item with the same name already exists.");
        }
        putBlob(file.toString(), 0, -1L);
    }

    public void moveFile(String source, String target) {
        Accumulator sourceDir = new Accumulator();
        Accumulator sourceFile = new Accumulator();
        Accumulator targetDir = new Accumulator();
        Accumulator targetFile = new Accumulator();

        PathUtil.splitPath(source, sourceDir, sourceFile, true);
        PathUtil.splitPath(target, targetDir, targetFile, true);
        checkRemotePath(targetDir);
        checkRemotePath(sourceDir);
        if (sourceFile.length() == 0) {
            throw new ProtocolException(604, "Invalid file name.");
        }

        if (targetFile.length() == 0) {
            throw new ProtocolException(604, "Invalid file name.");
        }
        // The copy runs before the delete, so if copyBlob throws, the source blob is left where it
        // was.
        copyBlob(sourceFile.toString(), targetFile.toString(), targetDir.toString());
        deleteBlob(sourceFile.toString(), 0);
    }
}
