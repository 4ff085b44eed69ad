package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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
}
