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

import standin.WebHdfsStandIn;

class FileAdaptersTest
{
    @Test
    void s3RefusesTheAwsOnlySettingsKeepsOthersAndForwardsTransfers() throws Exception
    {
        List<String> notified = new ArrayList<>();
        TransferListener listener = new TransferListener()
        {
            public void notifyProgress(int byteIndex, int length, boolean[] status) { notified.add("progress " + byteIndex + "/" + length); }
            public void notifyEvent(int code, String object, String bucket, long length, String header, String trace, String detail) { notified.add("event " + bucket + "/" + object); }
        };
        S3ClientConfig client = new S3ClientConfig(listener, null);
        for (String name : new String[] {"EnableTransferAcceleration", "UseTransferAcceleration", "ProductToken", "UserToken", "UseServerSideEncryption"})
        {
            ConfigurationException refused = assertThrows(ConfigurationException.class, () -> client.config(name + "=true"));
            assertEquals(202, refused.getCode());
            assertEquals("Unknown config property name \"" + name + "\".", refused.getMessage());
        }
        assertEquals("", client.config("Region=eu-west-1"));
        assertEquals("eu-west-1", client.config("region"));

        client.notifyProgress(10, 100, new boolean[1]);
        client.notifyEvent(0, "a.txt", "bucket", 1, "", "", "");
        assertEquals(List.of("progress 10/100", "event bucket/a.txt"), notified);
    }

    @Test
    void hadoopWritesListsMovesAndDeletesFilesAndFolders(@TempDir Path remote, @TempDir Path local) throws Exception
    {
        try (WebHdfsStandIn hdfs = new WebHdfsStandIn(remote))
        {
            Path source = Files.writeString(local.resolve("b.txt"), "hello");
            Properties options = new Properties();
            options.setProperty("Url", hdfs.getUrl());
            options.setProperty("LocalFile", source.toString());
            HadoopFileAdapter adapter = new HadoopFileAdapter(null, options, null);

            adapter.mkdir("/a");
            assertTrue(adapter.exists("/a"));
            assertThrows(ProtocolException.class, () -> adapter.createFile("/a/b.txt"));
            Files.writeString(remote.resolve("a/b.txt"), "old");
            adapter.createFile("/a/b.txt");
            assertEquals("hello", Files.readString(remote.resolve("a/b.txt")));

            adapter.listFiles("/a");
            assertEquals(1, adapter.getStatusList().size());
            assertEquals("b.txt", adapter.getStatusList().get(0).name);
            assertEquals(5, adapter.getStatusList().get(0).length);

            adapter.moveFile("/a/b.txt", "c.txt");
            assertTrue(Files.exists(remote.resolve("a/c.txt")));
            assertEquals(601, assertThrows(ProtocolException.class, () -> adapter.copyFile("/a/c.txt", "/a/d.txt")).getCode());
            adapter.deleteFile("/a/c.txt");
            assertFalse(adapter.exists("/a/c.txt"));
            adapter.removeDirectory("/a");
            assertFalse(Files.exists(remote.resolve("a")));
            assertEquals("1970-01-01T00:00:01.250Z", adapter.formatTimestamp(1250));
        }
    }
}
