/*
 * Exercises file transfer adapters against local servers. It covers S3ClientConfig's handling of
 * configuration names and its forwarding to a listener, HadoopFileAdapter over a WebHDFS server
 * that keeps files in a temp directory, AzureFileSystemAdapter over an Azure Files server that
 * does the same, and BlobFileStore against an Azurite process started on a free port. Most checks
 * read the resulting files straight from disk rather than through the adapter, and failures are
 * asserted by ProtocolException codes such as 601, 604 and 608.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.AzureFilesStandIn;
import standin.WebHdfsStandIn;

class FileAdaptersTest
{
    @Test
    void s3RefusesTheAwsOnlySettingsKeepsOthersAndForwardsTransfers() throws Exception
    {
        List<String> notified = new ArrayList<>();
        // Records each callback as text so the arguments and call order forwarded by the client
        // can be compared.
        TransferListener listener = new TransferListener()
        {
            public void notifyProgress(int byteIndex, int length, boolean[] status) { notified.add("progress " + byteIndex + "/" + length); }
            public void notifyEvent(int code, String object, String bucket, long length, String header, String trace, String detail) { notified.add("event " + bucket + "/" + object); }
        };
        S3ClientConfig client = new S3ClientConfig(listener, null);
        // Each of these names is refused with code 202 and a message quoting it, while other names
        // such as Region are kept.
        for (String name : new String[] {"EnableTransferAcceleration", "UseTransferAcceleration", "ProductToken", "UserToken", "UseServerSideEncryption"})
        {
            ConfigurationException refused = assertThrows(ConfigurationException.class, () -> client.config(name + "=true"));
            assertEquals(202, refused.getCode());
            assertEquals("Unknown config property name \"" + name + "\".", refused.getMessage());
        }
        // Setting a value returns an empty string, and passing a bare name reads it back; region
        // finds the value stored as Region.
        assertEquals("", client.config("Region=eu-west-1"));
        assertEquals("eu-west-1", client.config("region"));

        // Both calls reach the listener given to the constructor, in the order they were made.
        client.notifyProgress(10, 100, new boolean[1]);
        client.notifyEvent(0, "a.txt", "bucket", 1, "", "", "");
        assertEquals(List.of("progress 10/100", "event bucket/a.txt"), notified);
    }

    @Test
    void hadoopWritesListsMovesAndDeletesFilesAndFolders(@TempDir Path remote, @TempDir Path local) throws Exception
    {
        // try-with-resources stops the server even when an assertion fails.
        try (WebHdfsStandIn hdfs = new WebHdfsStandIn(remote))
        {
            Path source = Files.writeString(local.resolve("b.txt"), "hello");
            Properties options = new Properties();
            // Url points the adapter at the server, and LocalFile names the file whose content
            // createFile sends.
            options.setProperty("Url", hdfs.getUrl());
            options.setProperty("LocalFile", source.toString());
            HadoopFileAdapter adapter = new HadoopFileAdapter(null, options, null);

            adapter.mkdir("/a");
            assertTrue(adapter.exists("/a"));
            // createFile must throw while /a/b.txt is absent; once the file exists, the call
            // replaces its content with the local file's.
            assertThrows(ProtocolException.class, () -> adapter.createFile("/a/b.txt"));
            Files.writeString(remote.resolve("a/b.txt"), "old");
            adapter.createFile("/a/b.txt");
            assertEquals("hello", Files.readString(remote.resolve("a/b.txt")));

            // listFiles fills getStatusList with names relative to the folder and sizes in bytes,
            // 5 for hello.
            adapter.listFiles("/a");
            assertEquals(1, adapter.getStatusList().size());
            assertEquals("b.txt", adapter.getStatusList().get(0).name);
            assertEquals(5, adapter.getStatusList().get(0).length);

            // The target c.txt has no leading slash, so the file stays in /a.
            adapter.moveFile("/a/b.txt", "c.txt");
            assertTrue(Files.exists(remote.resolve("a/c.txt")));
            // Copying is expected to throw with code 601 for this adapter.
            assertEquals(601, assertThrows(ProtocolException.class, () -> adapter.copyFile("/a/c.txt", "/a/d.txt")).getCode());
            adapter.deleteFile("/a/c.txt");
            assertFalse(adapter.exists("/a/c.txt"));
            adapter.listFiles("/a");
            assertEquals(0, adapter.getStatusList().size());
            adapter.removeDirectory("/a");
            assertFalse(Files.exists(remote.resolve("a")));
            // The argument is milliseconds since the epoch: 1250 is one second and 250 ms,
            // formatted as ISO-8601 UTC.
            assertEquals("1970-01-01T00:00:01.250Z", adapter.formatTimestamp(1250));
        }
    }

    @Test
    void azureFilesUploadsCopiesAndDeletesFilesAndFolders(@TempDir Path remote, @TempDir Path local) throws Exception
    {
        try (AzureFilesStandIn files = new AzureFilesStandIn(remote))
        {
            // The first argument is the local file that uploads read; url is set afterwards to
            // point at the local server.
            AzureFileSystemAdapter adapter = new AzureFileSystemAdapter(Files.writeString(local.resolve("a.txt"), "hello").toString(), "");
            adapter.url = files.getUrl();
            // A path without a share name is refused with 604, and so is a path ending in '/' that
            // names no file.
            ProtocolException noShare = assertThrows(ProtocolException.class, () -> adapter.deleteFile("/"));
            assertEquals("604 RemotePath must be specified.", noShare.getCode() + " " + noShare.getMessage());
            assertEquals(604, assertThrows(ProtocolException.class, () -> adapter.uploadFile("/share1/")).getCode());

            adapter.createDirectory("/share1");
            adapter.createDirectory("/share1/dir");
            adapter.uploadFile("/share1/dir/a.txt");
            assertEquals("hello", Files.readString(remote.resolve("share1/dir/a.txt")));
            // Uploading over an existing file fails with 608 until overwrite is set.
            assertEquals(608, assertThrows(ProtocolException.class, () -> adapter.uploadFile("/share1/dir/a.txt")).getCode());
            adapter.overwrite = true;
            adapter.uploadFile("/share1/dir/a.txt");

            adapter.createDirectory("/share2");
            // Copying works across shares.
            adapter.copyFile("/share1/dir/a.txt", "/share2/b.txt");
            assertEquals("hello", Files.readString(remote.resolve("share2/b.txt")));
            // createFile writes an empty file, not the local file's content.
            adapter.createFile("/share1/dir/empty.txt");
            assertEquals(0, Files.size(remote.resolve("share1/dir/empty.txt")));
            adapter.deleteFile("/share2/b.txt");
            assertFalse(Files.exists(remote.resolve("share2/b.txt")));

            adapter.createDirectory("/share1/dir/sub");
            // deleteAll empties the directory, including the sub folder, but keeps the directory
            // itself, which deleteDirectory then removes.
            adapter.deleteAll("/share1/dir");
            assertEquals(List.of(), Files.list(remote.resolve("share1/dir")).collect(java.util.stream.Collectors.toList()));
            adapter.deleteDirectory("/share1/dir");
            assertFalse(Files.exists(remote.resolve("share1/dir")));
            // At the root, deleteAll removes every share as well.
            adapter.deleteAll("/");
            assertEquals(List.of(), Files.list(remote).collect(java.util.stream.Collectors.toList()));
        }
    }

    /**
     * Account key of devstoreaccount1, the account the Azurite server serves, handed to every
     * BlobFileStore built below.
     */
    private static final String DEV_ACCOUNT_KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";

    /**
     * The given directory is the local side for uploads and downloads, and the endpoint is the
     * account path on the chosen port.
     */
    private static BlobFileStore blobStore(int port, Path store)
    {
        BlobFileStore blobs = new BlobFileStore(null, store.toString());
        blobs.url = "http://127.0.0.1:" + port + "/devstoreaccount1";
        blobs.account = "devstoreaccount1";
        blobs.accessKey = DEV_ACCOUNT_KEY;
        return blobs;
    }

    @Test
    void azureBlobUploadsMovesDownloadsSyncsAndDeletesAgainstAzurite(@TempDir Path local, @TempDir Path copy) throws Exception
    {
        int port;
        // Binding port 0 lets the operating system choose a free port, which is released for
        // Azurite when the socket closes.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // In-memory persistence keeps no data between runs, and output is discarded so that an
        // unread pipe cannot block the process.
        Process azurite = new ProcessBuilder("azurite-blob", "--blobHost", "127.0.0.1", "--blobPort", "" + port, "--inMemoryPersistence",
            "--silent", "--skipApiVersionCheck").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try
        {
            // Tries every 100 ms until the port accepts a connection; after 200 failed tries,
            // about 20 seconds, or once the process has exited, the test fails.
            for (int i = 0; ; i++, Thread.sleep(100))
            {
                try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port))
                {
                    break;
                }
                catch (java.io.IOException e)
                {
                    assertTrue(i < 200 && azurite.isAlive(), "Azurite did not start");
                }
            }
            // The non-ASCII file name is carried through upload, the duplicate check and the move.
            Files.writeString(local.resolve("zoll-übersicht.txt"), "hello");
            Files.createDirectories(local.resolve("dir"));
            Files.writeString(local.resolve("dir/b.txt"), "bee");
            BlobFileStore blobs = blobStore(port, local);
            // The root names no container, so deleting it is refused with 604.
            assertEquals(604, assertThrows(ProtocolException.class, () -> blobs.deleteFile("/")).getCode());
            blobs.createDirectory("/cont");
            blobs.uploadFile("/cont/zoll-übersicht.txt");
            assertEquals(608, assertThrows(ProtocolException.class, () -> blobs.uploadFile("/cont/zoll-übersicht.txt")).getCode());
            blobs.createDirectory("/cont/dir");
            blobs.uploadFile("/cont/dir/b.txt");
            // The move renames the blob within the container, so the old name no longer exists
            // when syncing.
            blobs.moveFile("/cont/zoll-übersicht.txt", "/cont/c.txt");

            BlobFileStore downloads = blobStore(port, copy);
            // Only /cont/dir is copied, into dir under the second local directory, so c.txt is not
            // there yet.
            downloads.downloadDirectory("/cont/dir");
            assertEquals("bee", Files.readString(copy.resolve("dir/b.txt")));
            assertFalse(Files.exists(copy.resolve("c.txt")));
            // Syncing the container with true brings c.txt but not the name it was moved away
            // from.
            downloads.sync("/cont", true);
            assertEquals("hello", Files.readString(copy.resolve("c.txt")));
            assertFalse(Files.exists(copy.resolve("zoll-übersicht.txt")));

            blobs.deleteFile("/cont/c.txt");
            blobs.deleteDirectory("/cont/dir");
            blobs.sync("/cont", true);
            // After the deletes, syncing against the emptied container leaves getItems with no
            // entries.
            assertEquals(0, blobs.getItems().size());
        }
        finally
        {
            // destroyForcibly and waitFor make sure the Azurite process has exited before the test
            // ends, even after a failed assertion.
            azurite.destroyForcibly().waitFor();
        }
    }
}
