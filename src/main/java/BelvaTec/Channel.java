package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A two-way byte stream: write sends, and what arrives is pushed to the receiver from a reading
 * thread until the stream ends.
 */
public class Channel
{
    private final InputStream in;
    private final OutputStream out;

    public Channel(InputStream in, OutputStream out)
    {
        this.in = in;
        this.out = out;
    }

    public void setReceiver(ByteSink2 receiver)
    {
        // Each call starts another reading thread on the same stream.
        Thread thread = new Thread(() ->
        {
            byte[] chunk = new byte[8192];
            try
            {
                // Ends at end of stream; an exception the receiver throws is not caught and ends
                // the thread.
                for (int n; (n = in.read(chunk)) > 0; )
                    receiver.write(chunk, 0, n);
            }
            catch (IOException e)
            {
                // the stream ended
            }
        }, "Channel");
        // Daemon, so a blocked read does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public void write(byte[] buffer, int offset, int length)
    {
        try
        {
            out.write(buffer, offset, length);
            // Flushed on every write so the bytes go out now.
            out.flush();
        }
        catch (IOException e)
        {
            // Rethrown unchecked, since write declares no exception.
            throw new UncheckedIOException(e);
        }
    }
}
