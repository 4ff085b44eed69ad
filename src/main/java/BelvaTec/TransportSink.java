/*
 * Adapts a Transport to ByteSink2, so each write goes straight to send with the same offset and
 * length.
 */
package BelvaTec;

import java.io.IOException;

/**
 * Sends the request bytes over a transport.
 */
public class TransportSink implements ByteSink2
{
    private final Transport transport;

    public TransportSink(Transport transport)
    {
        this.transport = transport;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        transport.send(b, off, len);
    }
}
